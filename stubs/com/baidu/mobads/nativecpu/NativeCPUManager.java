// Stand-in for the Baidu content-union ad SDK's NativeCPUManager (closed SDK): it loads nothing and answers "no ad".
package com.baidu.mobads.nativecpu;

import android.content.Context;

import java.util.List;

public class NativeCPUManager {

    private final CPUAdListener listener;

    public NativeCPUManager(Context context, String appSid, CPUAdListener listener) {
        this.listener = listener;
    }

    public void setLpFontSize(CpuLpFontSize fontSize) {
    }

    public void setRequestParameter(CPUAdRequest request) {
    }

    public void setRequestTimeoutMillis(int timeoutMillis) {
    }

    /**
     * Requests one page of a channel's feed; no ad network is reached, so the answer is no ad.
     */
    public void loadAd(int pageIndex, int channelId, boolean showAd) {
        if (listener != null) {
            listener.onNoAd("no ad", 0);
        }
    }

    public interface CPUAdListener {

        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String message, int errorCode);

        void onAdStatusChanged(String changeInfo);

        void onAdClick();

        void onNoAd(String reason, int errorCode);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
