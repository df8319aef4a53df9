// Stand-in for the Tencent Bugly upgrade SDK's Beta (closed SDK): there is no upgrade to download here.
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

public class Beta {

    private static DownloadListener downloadListener;

    public static void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void unregisterDownloadListener() {
        downloadListener = null;
    }

    /**
     * No upgrade package is published to this build, so the download fails at once.
     */
    public static void startDownload() {
        if (downloadListener != null) {
            downloadListener.onFailed(new DownloadTask(null), -1, "no upgrade");
        }
    }
}
