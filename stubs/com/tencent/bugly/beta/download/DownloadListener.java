// Stand-in for the Tencent Bugly upgrade SDK's download listener (closed SDK).
package com.tencent.bugly.beta.download;

public interface DownloadListener {

    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String extra);
}
