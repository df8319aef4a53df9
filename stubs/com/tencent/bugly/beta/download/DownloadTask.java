// Stand-in for the Tencent Bugly upgrade SDK's download task (closed SDK).
package com.tencent.bugly.beta.download;

import java.io.File;

public class DownloadTask {

    private final File saveFile;

    public DownloadTask(File saveFile) {
        this.saveFile = saveFile;
    }

    public File getSaveFile() {
        return saveFile;
    }
}
