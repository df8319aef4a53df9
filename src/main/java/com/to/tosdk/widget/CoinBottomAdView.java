/*
 * Renders a bottom ad card with two controls: an action button that steps through five states, and
 * a coin button that claims a reward. bindAd fills the card from an AdSlot and enters state 1. The
 * AdController2 download callbacks move it to states 2, 3 and 4, and clicks on the action button
 * call into the controller and finally reach state 5, notifying the activated listener. After
 * inflation, a 3-second delay starts a 15-second countdown on the circle progress view, and a
 * flash image sweeps across the action button until activation. Claiming the coin commits it
 * through AdReporter with one retry, or grants it locally through AdManager, depending on
 * coinEnabled.
 */
package com.to.tosdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.Logger;

import coin.api.task.model.CoinType;

import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.activity.web.ToWebViewActivity;

import defaultpackage.AdActionResult;
import defaultpackage.AdController2;
import defaultpackage.AdControllerImpl;
import defaultpackage.AdEntity;
import defaultpackage.AdManager;
import defaultpackage.AdRegistry;
import defaultpackage.AdReporter;
import defaultpackage.AdCountdown;
import defaultpackage.AdSlot;
import defaultpackage.AdSource;
import defaultpackage.AppContext;
import defaultpackage.ClickGuard;
import defaultpackage.CoinCallback;
import defaultpackage.Countdown;
import defaultpackage.ImageLoader2;
import defaultpackage.LogUtils;
import defaultpackage.TestLog;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinBottomAdView extends FrameLayout implements View.OnClickListener, AdController2.AdEventListener<StyleAdEntity> {
    /**
     * Countdown length in milliseconds. The same value drives the circle progress animation and
     * the AdCountdown, which ticks every 1000 ms.
     */
    private static final int COUNT_DOWN = 15000;
    public ImageView iconView;
    public ImageView coinImage;
    public TextView titleView;
    public TextView subtitleView;
    public FrameLayout actionLayout;

    public TextView actionTitle;
    public TextView actionSubTitle;
    public View progressBar;
    public View actionBg;

    public TextView coinText;
    public ImageView coinOverlay;
    public ImageView flashImage;
    public ToCoinVideoAdActivity.ActivatedListener activatedListener;
    public Countdown countDownTimer;
    public AdController2 adController;
    public CircleProgressView progressView;
    public AdSlot adData;
    /**
     * Reward amounts by position. Index 0 is shown in the install subtitle and index 1 is the
     * amount the coin button claims, so the list needs at least two entries before the coin is
     * clicked.
     */
    public List<Integer> coinRewards;
    /**
     * Holds the local package path reported by onAdDownloadSuccess. The action-button click in
     * state 3 starts an install only when this is non-null.
     */
    public String adRequestId;
    public AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * When true, a coin claim goes to the server through requestCoinCommit. When false,
     * adStyle.grantCoin is called directly with no network request.
     */
    public boolean coinEnabled;
    public AdManager adStyle = AdManager.Holder.INSTANCE;
    /**
     * Retries left for a failed coin commit. Starting at 1 allows exactly one retry before the
     * failure message is shown.
     */
    public int retryCount = 1;
    /**
     * Full pixel width of the action button, used to scale the download progress bar from a 0–1
     * fraction.
     */
    public int actionWidth = getContext().getResources().getDimensionPixelSize(R.dimen.to_ad_coin_action_with);
    /**
     * Current state, 1 to 5 as listed above setAdState. It stays 0 until bindAd runs, and in that
     * state action clicks do nothing.
     */
    public int adState;

    public CoinBottomAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be inflated into this frame first, because every findViewById below
        // looks up its children.
        inflate(getContext(), R.layout.to_coin_ad_bottom_layout, this);
        iconView = (ImageView) findViewById(R.id.iv_ad_icon);
        coinImage = (ImageView) findViewById(R.id.iv_ad_coin);
        titleView = (TextView) findViewById(R.id.tv_ad_title);
        subtitleView = (TextView) findViewById(R.id.tv_ad_subtitle);
        actionLayout = (FrameLayout) findViewById(R.id.ll_ad_action);
        actionTitle = (TextView) findViewById(R.id.tv_action_title);
        actionSubTitle = (TextView) findViewById(R.id.tv_action_sub_title);
        actionBg = findViewById(R.id.v_action_bg);
        progressBar = findViewById(R.id.v_progress_bar);
        progressView = (CircleProgressView) findViewById(R.id.circle_progress_view);
        coinText = (TextView) findViewById(R.id.tv_get_coin);
        coinOverlay = (ImageView) findViewById(R.id.iv_ad_coin_overlay);
        flashImage = (ImageView) findViewById(R.id.iv_action_flash);
        actionLayout.setOnClickListener(this);
        coinImage.setOnClickListener(this);
        // Starts the countdown 3000 ms after inflation. The runnable runs on the UI thread, so it
        // can touch the progress view.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startCountDown(CoinBottomAdView.this);
            }
        }, 3000);
        // Moves the flash from one of its own widths left of its position to five widths right,
        // horizontally only. It repeats every 2.5 s until state 5 clears it.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 5f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(2500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        flashImage.startAnimation(translateAnimation);
        // The coin button starts disabled, so a disabled view ignores taps on it until it is
        // enabled again.
        coinImage.setEnabled(false);
    }

    /**
     * Starts the circle progress and an AdCountdown that both run for COUNT_DOWN ms, then stores
     * the timer on the view.
     */
    public static void startCountDown(CoinBottomAdView view) {
        view.progressView.startProgress(COUNT_DOWN);
        view.countDownTimer = new AdCountdown(view, COUNT_DOWN, 1000);
        view.countDownTimer.start();
    }


    @Override
    public void onClick(View v) {
        // ClickGuard drops rapid repeat taps, so a double tap cannot trigger an action or a claim
        // twice.
        if (!ClickGuard.isFastClick()) {
            if (v.getId() == R.id.ll_ad_action && adData != null) {
                // State 1 opens or downloads the ad, 3 installs and 4 opens the app. States 2 and
                // 5 ignore the tap.
                if (adState == 1) {
                    handleAdClick();
                } else if (adState == 3) {
                    if (adRequestId != null) {
                        ((AdControllerImpl) adController).onInstallStart(adData.getEntity());
                        reportAdEvent("AD_APP_INSTALL_START");
                    }
                } else if (adState == 4) {
                    ((AdControllerImpl) adController).onOpen((AdEntity) adData.getEntity());
                    setAdState(5);
                    if (activatedListener != null) {
                        ((ToCoinVideoAdActivity.ActivatedHandler) activatedListener).onActivated();
                    }
                }
            } else if (v.getId() == R.id.iv_ad_coin) {
                // The coin is shown as claimed (已领取) at once, before the server answers. Only the
                // quota-exceeded branch later changes this.
                coinImage.setSelected(true);
                coinOverlay.clearAnimation();
                coinOverlay.setVisibility(INVISIBLE);
                coinText.setText("已领取");
                reportAdEvent("AD_CLICK_COIN");
                // Disabled right away so the reward cannot be claimed a second time while the
                // request is in flight.
                coinImage.setEnabled(false);
                if (coinEnabled) {
                    // Commits coinRewards index 1 as a video coin. The server's JSON code decides
                    // which outcome is shown.
                    requestCoinCommit(coinRewards.get(1), CoinType.VIDEO_COIN, new CoinCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                // -1: today's coin quota is already used up
                                if (code == -1) {
                                    // When the quota is used up, looks up the AdActionResult for
                                    // this slot and notifies its listener. It then shows the quota
                                    // message and unselects the coin image.
                                    AdRegistry adNoteAgent = getAdStyle(CoinBottomAdView.this);
                                    AdSlot adSlot = getAdData(CoinBottomAdView.this);
                                    AdActionResult adCredit = adNoteAgent.find(adSlot);
                                    if (adCredit != null) {
                                        ((AdSlot.ActionListener) adCredit.listener).onAction(adSlot);
                                    }
                                    Logger.show("今天现金豆已领取完，请明天再来");
                                    CoinBottomAdView.getCoinText(CoinBottomAdView.this).setText("领取超额");
                                    getCoinImage(CoinBottomAdView.this).setSelected(false);
                                } else {
                                    // Any other code counts as success. That includes a missing
                                    // field, because optInt returns 0 in that case.
                                    Logger.show(String.format("成功领取%d现金豆", getCoinRewards(CoinBottomAdView.this).get(1)));
                                    AdManager adNoteAgent2 = getAdStyle(CoinBottomAdView.this);
                                    AdSlot adSlot2 = getAdData(CoinBottomAdView.this);
                                    adNoteAgent2.grantCoin(adSlot2, 1, (Integer) getCoinRewards(CoinBottomAdView.this).get(1));
                                }
                            } catch (JSONException e) {
                                // An unparsable response is only printed, and the coin stays
                                // marked as claimed.
                                e.printStackTrace();
                            }
                            TestLog.log("test_config", LogUtils.concat("commit coin onSuccess:", response));
                        }

                        @Override
                        public void onFailure(String code) {
                            TestLog.log("test_config", LogUtils.concat("commit coin onFailure:", code));
                            // The retry reuses this same callback. With retryCount 1, the first
                            // failure sends a retry and drops the count to 0, and a second failure
                            // falls to the else branch.
                            if (getRetryCount(CoinBottomAdView.this) > 0) {
                                commitCoinFor(CoinBottomAdView.this, (Integer) getCoinRewards(CoinBottomAdView.this).get(1), CoinType.VIDEO_COIN, this);
                                consumeRetryCount(CoinBottomAdView.this);
                                TestLog.log("test_config", "视频金币重试请求");
                            } else {
                                TestLog.log("test_config", "视频金币重试次数用完");
                                Logger.show("领取失败，请检查网络");
                            }
                        }
                    });
                } else {
                    // With coinEnabled false, the reward is granted locally through AdManager with
                    // no server request.
                    Logger.show(String.format("成功领取%d现金豆", coinRewards.get(1)));
                    adStyle.grantCoin(adData, 1, coinRewards.get(1));
                }
            }
        }
    }

    @Override
    public void onAdDownloadStart(long uniqueId, StyleAdEntity entity) {

    }

    @Override
    public void updateDownloadProgress(long uniqueId, StyleAdEntity entity, float percent) {
        // Every update forces state 2, and percent is a 0–1 fraction. For example, 0.42 shows
        // "42%", and with actionWidth 300 px it sets the bar to 126 px.
        setAdState(2);
        actionTitle.setText(((int) (percent * 100)) + "%");
        progressBar.getLayoutParams().width = (int) (percent * actionWidth);
        progressBar.requestLayout();
    }

    @Override
    public void onAdDownloadSuccess(long uniqueId, StyleAdEntity entity, String localPath) {
        // Saving the path allows the state-3 click to start the install.
        adRequestId = localPath;
        setAdState(3);
    }

    @Override
    public void onAdInstallStart(StyleAdEntity entity) {

    }

    @Override
    public void onAdInstallFinish(StyleAdEntity entity) {

    }

    @Override
    public void onAdOpenReady(StyleAdEntity entity) {
        // The installed app can now be opened, so the button switches to its open label.
        setAdState(4);
    }

    @Override
    public void onAdProgressStart(long uniqueId, StyleAdEntity entity) {

    }

    /**
     * Call this after onFinishInflate, because it writes to the child views. coinReward must
     * already hold index 0 for the subtitle.
     */
    public void bindAd(final AdController2 adController, AdSlot adData, List<Integer> coinReward, boolean coinEnabled) {
        this.adController = adController;
        this.coinRewards = coinReward;
        this.adData = adData;
        StyleAdEntity entity = adData.getEntity();
        titleView.setText(entity.wwWWWWwW);
        subtitleView.setText(entity.wwwWwWWw);
        new ImageLoader2().load(iconView, adData.getIconUrl());
        // setAdState(1) reads adData.isDownload(), which is why adData is assigned before this
        // call.
        setAdState(1);
        actionSubTitle.setText(String.format("安装并打开试玩应用，额外奖励%d现金豆", coinRewards.get(0)));
        this.coinEnabled = coinEnabled;
    }

    public void handleAdClick() {
        if (adData == null) {
            return;
        }
        // If the entity's link field is non-empty, the ad opens in the in-app web view and counts
        // as activated at once. Otherwise the controller decides through canClick, and a click
        // moves the card to state 2.
        if (!TextUtils.isEmpty(adData.getEntity().wwwwwwWW)) {
            ((AdControllerImpl) adController).onAdClick(adData.getEntity());
            adStyle.recordClick(adData);
            reportAdEvent("AD_CLICK");
            ToWebViewActivity.start(AppContext.getContext(), adData.getEntity().wwwwwwWW);
            setAdState(5);
            if (activatedListener != null) {
                ((ToCoinVideoAdActivity.ActivatedHandler) activatedListener).onActivated();
            }
        } else if (((AdControllerImpl) adController).canClick(adData.getEntity())) {
            ((AdControllerImpl) adController).onAdClick(adData.getEntity());
            adStyle.recordClick(adData);
            reportAdEvent("AD_CLICK");
            setAdState(2);
        }
    }

    public void setActivatedListener(ToCoinVideoAdActivity.ActivatedListener listener) {
        activatedListener = listener;
    }

    /**
     * Does the same action-button work as onClick, dispatching on adState in the same way, but for
     * callers that do not go through a tap. States 2 and 5 do nothing here.
     */
    public void onActionClick() {
        if (adState == 1) {
            handleAdClick();
        } else if (adState == 3) {
            ((AdControllerImpl) adController).onInstallStart(adData.getEntity());
            reportAdEvent("AD_APP_INSTALL_START");
        } else if (adState == 4) {
            ((AdControllerImpl) adController).onOpen((AdEntity) adData.getEntity());
            setAdState(5);
            if (activatedListener != null) {
                ((ToCoinVideoAdActivity.ActivatedHandler) activatedListener).onActivated();
            }
        }
    }

    public void showExcessClaimed() {
        actionTitle.setText("领取超额");
    }

    public boolean isAdActivated() {
        return adState == 5;
    }

    /**
     * Fades the coin overlay from 0 to 1 over 500 ms and back, forever, until the coin click
     * clears it.
     */
    public final void startOverlayAnimation() {
        AlphaAnimation overlaAnimation = new AlphaAnimation(0, 1);
        overlaAnimation.setDuration(500);
        overlaAnimation.setRepeatMode(Animation.REVERSE);
        overlaAnimation.setRepeatCount(Animation.INFINITE);
        overlaAnimation.setInterpolator(interpolator);
        coinOverlay.startAnimation(overlaAnimation);
    }

    public void setActivated() {
        setAdState(5);
    }

    // States: 1 show details, 2 downloading, 3 ready to install, 4 ready to open, 5 activated
    public final void setAdState(int adState) {
        // Each branch changes only the views that differ from the previous state, so what is shown
        // depends on the order of transitions. For example, state 4 changes only the title and
        // keeps state 3's background.
        if (adState == 1) {
            // Download ads show the download label with its reward subtitle. Other ads show 立即查看
            // and hide the subtitle.
            if (adData.isDownload()) {
                actionSubTitle.setVisibility(VISIBLE);
                actionTitle.setText(R.string.to_ad_download_now);
                actionBg.setBackgroundResource(R.drawable.to_bg_ad_action_progress_bar);
            } else {
                actionTitle.setText("立即查看");
                actionSubTitle.setVisibility(GONE);
            }
        } else if (adState == 2) {
            actionSubTitle.setVisibility(GONE);
            actionBg.setBackgroundResource(R.drawable.to_bg_ad_action_progress);
            progressBar.setVisibility(VISIBLE);
            progressBar.setBackgroundResource(R.drawable.to_bg_ad_action_progress_bar);
        } else if (adState == 3) {
            progressBar.setVisibility(GONE);
            actionSubTitle.setVisibility(VISIBLE);
            actionTitle.setText(R.string.to_ad_install_now);
            actionBg.setBackgroundResource(R.drawable.to_bg_ad_action_normal);
        } else if (adState == 4) {
            actionTitle.setText(R.string.to_open_now);
        } else if (adState == 5) {
            actionSubTitle.setVisibility(GONE);
            actionTitle.setText(R.string.to_ad_activated);
            actionBg.setBackgroundResource(R.drawable.to_bg_ad_action_done);
            // Grey text, together with the done background, marks the action as finished.
            actionTitle.setTextColor(0xff666666);
            flashImage.clearAnimation();
            flashImage.setVisibility(View.INVISIBLE);
        }
        // The state is stored after the views are updated. A value outside 1–5 is still stored,
        // with no visual change.
        this.adState = adState;
    }

    public final void requestCoinCommit(int coinNum, CoinType type, CoinCallback callback) {
        // Each commit gets a new random UUID, so a retry is sent under a different id. The leading
        // 3 matches getAdType.
        AdReporter.commitCoin(3, type, coinNum, AdSource.DEFAULT, UUID.randomUUID().toString(), "", callback);
    }


    /**
     * These static accessors let the anonymous coin callback and other callers reach this view's
     * fields.
     */
    public static TextView getCoinText(CoinBottomAdView view) {
        return view.coinText;
    }

    public static ImageView getCoinImage(CoinBottomAdView adView) {
        return adView.coinImage;
    }

    public static List getCoinRewards(CoinBottomAdView adView) {
        return adView.coinRewards;
    }

    public static int consumeRetryCount(CoinBottomAdView adView) {
        // Uses post-decrement, so it returns the count before decrementing. For example, it
        // returns 1 and leaves 0.
        return adView.retryCount--;
    }

    public static AdSlot getAdData(CoinBottomAdView adView) {
        return adView.adData;
    }

    public static int getRetryCount(CoinBottomAdView view) {
        return view.retryCount;
    }

    public static AdManager getAdStyle(CoinBottomAdView adView) {
        return adView.adStyle;
    }


    public static void triggerOverlayAnimation(CoinBottomAdView view) {
        view.startOverlayAnimation();
    }

    private int getAdType() {
        // The ad type is fixed at 3 and is reported as the string "3".
        return 3;
    }

    public final void reportAdEvent(String eventContent) {
        StyleAdEntity entity = adData.getEntity();
        // A null entity is reported with empty ids. isAction is true only when the same link field
        // that handleAdClick checks is non-empty.
        String adId = entity == null ? "" : entity.WWwwWwwW;
        String requestId = entity == null ? "" : entity.wwwWwWWw;
        boolean isAction = entity != null && !TextUtils.isEmpty(entity.wwwwwwWW);
        AdReporter.reportAdEvent(adId, String.valueOf(getAdType()), eventContent, requestId, isAction, null);
    }

    /**
     * Static bridge that the coin callback uses to send its retry through requestCoinCommit.
     */
    public static void commitCoinFor(CoinBottomAdView view, int coin, CoinType type, CoinCallback callback) {
        view.requestCoinCommit(coin, type, callback);
    }

}
