/*
 * Plays a rewarded video ad for the ad held in the static adSlot and records what happens to it.
 * initViews builds an AdControllerImpl bound to that slot and attaches adListener, so download and
 * install callbacks reach the controller, AdSettings and DownloadReporter. It then starts the
 * video and records the display. The close button appears after 5 seconds unless showRewardAd has
 * started its countdown first. The bottom button, the center view and a skipped reward all go
 * through triggerAdClick. onPause and onResume keep the video position and the countdown in step,
 * and finish stops the timers, releases the controller and removes the slot from AdManager.
 */
package com.to.tosdk.activity.view;

import util.Logger;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import tosdk.base.ad.ui.activity.BaseAdActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.web.ToWebViewActivity;
import com.to.tosdk.widget.ToCenterAdView;

import defaultpackage.AdController2;
import defaultpackage.AdControllerImpl;
import defaultpackage.VideoPreparedListener;
import defaultpackage.VideoErrorListener;
import defaultpackage.VideoCompletionListener;
import defaultpackage.AdCountdownTimer;
import defaultpackage.AdActionResult;
import defaultpackage.DownloadReporter;
import defaultpackage.AdManager;
import defaultpackage.AdSettings;
import defaultpackage.AppContext;
import defaultpackage.AdEntity;
import defaultpackage.ClickGuard;
import defaultpackage.AdSlot;
import defaultpackage.ImageLoader2;
import defaultpackage.Countdown;

public class ToRewardAdActivity extends BaseAdActivity implements View.OnClickListener {

    /**
     * Static, so it must be set before the activity is created, because initViews reads it
     * straight away.
     */
    public static AdSlot adSlot;
    public VideoView videoView;
    public ToCenterAdView centerAdView;
    public ImageView topIconView;
    public TextView topCountdownView;
    public ImageView bottomIconView;
    public TextView bottomDescView;
    public TextView bottomTitleView;
    public TextView checkView;
    public ImageView closeView;
    public Countdown countdown;
    public Handler handler = new Handler();
    /**
     * Only showRewardAd sets this to true. The 5-second runnable in initViews checks it to decide
     * whether to reveal the close button.
     */
    public boolean isCountdownRunning;
    /**
     * Video position in milliseconds, captured in onPause. A value of 0 means there is nothing to
     * restore.
     */
    public int savedPosition = 0;
    /**
     * Written through setVideoCompleted. Once it is true, onResume no longer restarts the video.
     */
    public boolean videoCompleted;
    public AdController2 adController;
    public AdSettings adSettings;

    /**
     * Each callback casts the incoming ad to StyleAdEntity, so any other AdEntity type throws
     * ClassCastException. The tracked events use adSlot's own entity rather than the argument.
     */
    public AdController2.AdEventListener adListener = new AdController2.AdEventListener() {
        @Override
        public void onAppActive(AdEntity ad) {
            StyleAdEntity styleAd = (StyleAdEntity) ad;
            // 使用 adController 的应用激活方法
            ((AdControllerImpl) adController).onAppActive(ad);
            trackEvent(adSlot.getAdEntity(), "AD_APP_ACTIVE", getPageType());
            // 记录激活
            adSettings.markActive(adSlot);
        }

        @Override
        public void onInstallStart(AdEntity ad) {
            StyleAdEntity styleAd = (StyleAdEntity) ad;
            // 使用 adController 的安装开始方法
            ((AdControllerImpl) adController).onInstallStart(styleAd);
            trackEvent(adSlot.getAdEntity(), "AD_APP_INSTALL_START", getPageType());
        }

        @Override
        public void onInstalled(AdEntity ad) {
            // An install is passed to the controller as an app activation, so AD_APP_INSTALLED is
            // followed by AD_APP_ACTIVE before the install is stored and reported.
            StyleAdEntity styleAd = (StyleAdEntity) ad;
            // 使用 adController 的应用激活方法
            ((AdControllerImpl) adController).onAppActive(ad);
            trackEvent(adSlot.getAdEntity(), "AD_APP_INSTALLED", getPageType());

            trackEvent(adSlot.getAdEntity(), "AD_APP_ACTIVE", getPageType());
            // 记录安装并上报
            adSettings.markInstalled(adSlot);
            DownloadReporter.reportInstalled(adSlot);
        }

        @Override
        public void onDownloadProgress(long taskId, AdEntity ad, float progress) {
            // Progress only goes to DownloadReporter with the task id. Nothing is tracked or
            // stored for each progress update.
            StyleAdEntity styleAd = (StyleAdEntity) ad;
            // 只更新进度上报
            DownloadReporter.reportDownloadProgress(taskId, progress, adSlot);
        }

        @Override
        public void onDownloadFailed(long taskId, AdEntity ad) {
            StyleAdEntity styleAd = (StyleAdEntity) ad;
            Logger.d("下载失败");
            // 上报下载失败
            DownloadReporter.reportDownloadFailed(taskId, adSlot);
        }

        @Override
        public void onDownloadStart(long taskId, AdEntity ad) {
            StyleAdEntity styleAd = (StyleAdEntity) ad;
            trackEvent(adSlot.getAdEntity(), "AD_APP_DOWNLOAD_START", getPageType());
            // 记录下载开始并上报
            adSettings.markDownloadStart(adSlot);
            DownloadReporter.reportDownloadStart(taskId, adSlot);
        }

        @Override
        public void onDownloadSucceed(long taskId, AdEntity ad, String path) {
            // A finished download is treated as the start of installation. Two events fire in
            // order, download succeeded and then install start, before the file path is stored and
            // reported.
            StyleAdEntity styleAd = (StyleAdEntity) ad;
            // 使用 adController 的安装开始方法
            ((AdControllerImpl) adController).onInstallStart(styleAd);
            trackEvent(adSlot.getAdEntity(), "AD_APP_DOWNLOAD_SUCCEED", getPageType());
            trackEvent(adSlot.getAdEntity(), "AD_APP_INSTALL_START", getPageType());
            // 记录下载成功并上报
            adSettings.markDownloadSucceed(adSlot, path);
            DownloadReporter.reportDownloadSucceed(taskId, adSlot, path);
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.to_activity_to_reward_video;
    }

    /**
     * The controller is built first because the display record at the end of this method and any
     * later click both go through it. AdSettings comes from its holder singleton.
     */
    @Override
    public void initViews() {
        // 初始化 controllers
        adController = new AdControllerImpl(this, adSlot.getSlotId(), adSlot.getAdEntity(), getPageType());
        ((AdControllerImpl) adController).eventListener = adListener;
        adSettings = AdSettings.Holder.INSTANCE;

        centerAdView = findViewById(R.id.center_view);
        topIconView = findViewById(R.id.top_icon_iv);
        topCountdownView = findViewById(R.id.top_count_down_tv);
        bottomIconView = findViewById(R.id.bottom_icon_iv);
        bottomDescView = findViewById(R.id.bottom_desc_tv);
        bottomTitleView = findViewById(R.id.bottom_title_tv);
        checkView = findViewById(R.id.bottom_check_tv);
        closeView = findViewById(R.id.top_close_iv);
        closeView.setOnClickListener(this);
        checkView.setOnClickListener(this);

        // 5秒后如果倒计时未开始，显示关闭按钮
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 5000 ms after initViews. If showRewardAd has not run by then, the close
                // button becomes visible and the countdown text is hidden. Otherwise the countdown
                // keeps control of both views.
                if (!isCountdownRunning) {
                    closeView.setVisibility(View.VISIBLE);
                    topCountdownView.setVisibility(View.GONE);
                    // Reports the visibility change to the GrowingIO agent. The same pairing
                    // follows each visibility change of topCountdownView or centerAdView.
                    VdsAgent.onSetViewVisibility(topCountdownView, View.GONE);
                }
            }
        }, 5000);

        videoView = findViewById(R.id.video_view);
        StyleAdEntity ad = adSlot.getAdEntity();
        // The video source is the entity's WWWwWWWw string parsed as a URI. Prepared, error and
        // completion handling live in the three listener classes, and each one receives this
        // activity.
        videoView.setVideoURI(Uri.parse(ad.WWWwWWWw));
        videoView.setOnPreparedListener(new VideoPreparedListener(this, ad));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        // start is called right away, and VideoView begins playback once the source is prepared.
        videoView.start();

        centerAdView.setOnAdClickListener(new ToCenterAdView.OnAdClickListener() {
            @Override
            public void onAdClick(StyleAdEntity ad) {
                triggerAdClick();
            }
        });

        // 记录视频开始播放
        ((AdControllerImpl) adController).onAdShow(adSlot.getAdEntity());
        // The display is recorded in three places: the controller, the AD_DISPLAY event and
        // AdSettings.
        trackEvent(adSlot.getAdEntity(), "AD_DISPLAY", getPageType());
        adSettings.markShown(adSlot);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // When ClickGuard reports a block, the click is dropped after GrowingIO has already logged
        // it.
        if (ClickGuard.isBlocked()) return;

        int vid = v.getId();
        if (vid == R.id.bottom_check_tv) {
            triggerAdClick();
        } else if (vid == R.id.top_close_iv) {
            // 记录跳过事件
            if (adSettings != null) {
                // Closing tells the listener stored for this slot in AdSettings, if there is one,
                // that the reward was skipped. With no settings or no stored result, the activity
                // simply finishes.
                AdActionResult result = adSettings.find(adSlot);
                if (result != null) {
                    ((AdSlot.Listener) result.listener).onSkipped(adSlot);
                }
            }
            finish();
        }
    }

    /**
     * Static wrapper around triggerAdClick for callers that hold an activity reference.
     */
    public static void triggerAdClick(ToRewardAdActivity toRewardAdActivity) {
        toRewardAdActivity.triggerAdClick();
    }

    /**
     * Shows the center view and binds the ad to it. It leaves the countdown and the close button
     * unchanged.
     */
    public static void showCenterAd(ToRewardAdActivity rewardActivity, StyleAdEntity ad) {
        FrameLayout centerView = rewardActivity.centerAdView;
        centerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(centerView, View.VISIBLE);
        rewardActivity.centerAdView.bind(ad);
    }

    /**
     * Switches the top bar to countdown mode. Any earlier timer is cancelled first, so only one
     * runs at a time. The flag stops the 5-second runnable from showing the close button. A new
     * AdCountdownTimer is built with 18 * 1000 = 18000 and 1000 and then started.
     */
    public static void showRewardAd(ToRewardAdActivity rewardActivity, StyleAdEntity ad) {
        if (rewardActivity.countdown != null) {
            rewardActivity.countdown.cancel();
        }
        rewardActivity.isCountdownRunning = true;
        rewardActivity.closeView.setVisibility(View.GONE);
        rewardActivity.topCountdownView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rewardActivity.topCountdownView, View.VISIBLE);
        rewardActivity.countdown = new AdCountdownTimer(rewardActivity, 18 * 1000L, 1000L, ad);
        rewardActivity.countdown.start();

        // With a null ad the timer still runs, but the icons and texts keep their current content.
        // Otherwise both icons load from the same wwwWWwwW field.
        if (ad != null) {
            new ImageLoader2().load(rewardActivity.topIconView, ad.wwwWWwwW);
            new ImageLoader2().load(rewardActivity.bottomIconView, ad.wwwWWwwW);
            rewardActivity.bottomTitleView.setText(ad.wwwWwWWw);
            rewardActivity.bottomDescView.setText(ad.wwWWWWwW);
            rewardActivity.checkView.setText(ad.wwWWWwWw);
        }
    }

    @Override
    public void finish() {
        // Cancelling the timer and clearing the handler with a null token removes every pending
        // callback. This keeps the 5-second runnable and further timer work from touching the
        // views after closing.
        super.finish();
        if (countdown != null) {
            countdown.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // 释放 adController 资源
        if (adController != null) {
            ((AdControllerImpl) adController).release();
        }
        // AD_CLOSE is tracked on every finish, whether it comes from the close button or from
        // anywhere else.
        trackEvent(adSlot.getAdEntity(), "AD_CLOSE", getPageType());

        // 记录关闭并从 registry 移除
        if (adSlot != null) {
            // Removes the slot's entry from AdManager. The static adSlot field itself keeps its
            // value.
            AdManager.Holder.INSTANCE.remove(adSlot);
        }
    }

    @Override
    public void onRewardSkipped() {
        // A skipped reward reported by the base activity is handled as an ad click.
        triggerAdClick();
    }

    public final void triggerAdClick() {
        if (adSlot != null) {
            // TextUtils.isEmpty treats null and "" alike. A non-empty wwwwwwWW records the click
            // unconditionally and opens that string in ToWebViewActivity using the application
            // context. Otherwise the controller's isClickable decides whether the click is
            // recorded at all, and no page is opened.
            if (!TextUtils.isEmpty(adSlot.getAdEntity().wwwwwwWW)) {
                // 使用 adController 的点击方法
                ((AdControllerImpl) adController).onAdClick(adSlot.getAdEntity());
                // 记录点击
                adSettings.markClicked(adSlot);
                trackEvent(adSlot.getAdEntity(), "AD_CLICK", getPageType());
                ToWebViewActivity.start(AppContext.getContext(), adSlot.getAdEntity().wwwwwwWW);
            } else {
                if (((AdControllerImpl) adController).isClickable(adSlot.getAdEntity())) {
                    ((AdControllerImpl) adController).onAdClick(adSlot.getAdEntity());
                    adSettings.markClicked(adSlot);
                    trackEvent(adSlot.getAdEntity(), "AD_CLICK", getPageType());
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            // The position is read before pausing, for example 12340 ms, so that onResume can seek
            // back to it.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        if (countdown != null) {
            countdown.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Only a paused video that has not finished is restored. A pause at position 0 leaves
        // savedPosition at 0, so nothing restarts. For a pause at 12340, start runs, then
        // seekTo(12340), and savedPosition returns to 0 so a later resume without a new pause does
        // not jump back.
        if (savedPosition > 0 && videoView != null && !videoCompleted) {
            videoView.start();
            videoView.seekTo(savedPosition);
            savedPosition = 0;
        }
        // The countdown resumes whether or not the video was restored.
        if (countdown != null) {
            countdown.resume();
        }
        super.onResume();
    }

    public static boolean isCountdownRunning(ToRewardAdActivity mActivity) {
        return mActivity.isCountdownRunning;
    }

    public static TextView getTopCountdownView(ToRewardAdActivity mActivity) {
        return mActivity.topCountdownView;
    }

    public static ImageView getCloseView(ToRewardAdActivity mActivity) {
        return mActivity.closeView;
    }

    /**
     * Returns the value it was given, so callers can store and test it in one expression.
     */
    public static boolean setVideoCompleted(ToRewardAdActivity mActivity, boolean videoCompleted) {
        mActivity.videoCompleted = videoCompleted;
        return videoCompleted;
    }

    public static AdController2 getAdController(ToRewardAdActivity mActivity) {
        return mActivity.adController;
    }

    public static AdSettings getAdSettings(ToRewardAdActivity mActivity) {
        return mActivity.adSettings;
    }

    /**
     * Constant page type passed to the controller constructor and to every trackEvent call in this
     * class.
     */
    public int getPageType() {
        return 1;  // 固定返回 1
    }


}
