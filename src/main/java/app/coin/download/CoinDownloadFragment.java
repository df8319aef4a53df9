/*
 * Drives a three-reward app-install offer page inside ToCoinDownloadAdActivity, moving through
 * internal steps 1 to 6: 1 not started, 2 downloading, 3 downloaded, 4 installed, 5 opened, 6
 * try-play done. The ad controller's download listener advances steps 2 to 4, button clicks
 * advance to 5, and returning after more than a minute away from a try-play advances to 6. Each
 * reward stage either commits coins through CoinApi, with one retry on failure, or only records
 * the reward in the shared DownloadRegistry. applyStep is the single place that redraws the three
 * rows and stores currentStep, and reaching step 6 notifies the host activity.
 */
package app.coin.download;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.view.ToCoinDownloadAdActivity;
import com.to.tosdk.widget.ProgressButton;

import util.Logger;
import app.coin.core.model.AppAction;
import defaultpackage.AdActionResult;
import defaultpackage.AdActionStrategy;
import defaultpackage.AdController2;
import defaultpackage.AdControllerImpl;
import defaultpackage.ClickGuard;
import defaultpackage.CoinAdRequest;
import defaultpackage.CoinApi;
import defaultpackage.CoinCallback;
import defaultpackage.CoinConstants;
import defaultpackage.CoinRequestCallback;
import defaultpackage.ConfigLog;
import defaultpackage.DownloadRegistry;
import defaultpackage.DownloadReporter;
import defaultpackage.LogUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One fragment per offer; its position in the activity's static request list comes from the
 * "args_index" argument.
 */
@Instrumented
public class CoinDownloadFragment extends Fragment implements View.OnClickListener {
    /**
     * Null when the index lookup failed or after onDestroy; the view and visibility callbacks
     * check it before touching the UI or reporting.
     */
    public CoinAdRequest adInfo;
    public int argIndex;
    /**
     * When false, rewards are only logged and recorded in the registry, and no coin request is
     * sent.
     */
    public boolean needCommitCoin;
    /**
     * Indexed 0 for download/install, 1 for open, 2 for try-play; applyStep reads all three, so
     * the list needs at least three entries.
     */
    public List<Integer> coinRewards;
    public AdController2 adManager;
    public boolean ctaClicked;
    /**
     * Process-wide registry instance shared by every fragment, so display, download and reward
     * state is tracked per ad across pages.
     */
    public DownloadRegistry state = DownloadRegistry.InstanceHolder.instance;
    /**
     * Starts at 1, the not-downloaded state; only applyStep writes it.
     */
    public int currentStep = 1;
    /**
     * Set by the step-3 button and read by onPause, which starts the try-play timer only if it is
     * set.
     */
    public boolean tryPlayClicked;
    /**
     * elapsedRealtime at the last qualifying pause, or 0 when no try-play is being timed; onResume
     * resets it on every resume.
     */
    public long pausedTime;
    /**
     * The three limit flags make applyStep show the over-quota label in place of that stage's
     * reward text.
     */
    public boolean step3LimitReached;
    public boolean step2LimitReached;
    public boolean coinLimitReached;
    /**
     * Each counter starting at 1 allows exactly one retry of the matching coin request before
     * failure is reported to the user.
     */
    public int downloadRetries = 1;
    public int openRetries = 1;
    public int tryPlayRetries = 1;
    public TextView downloadCountView;
    public TextView adTitleView;
    public TextView installView;
    public TextView coinStep1View;
    public TextView coinStep2View;
    public TextView coinStep3View;

    public TextView step1ActionView;
    public TextView step2ActionView;
    public TextView step3ActionView;
    public TextView step1View;
    public TextView step2View;
    public TextView step3View;
    public TextView tipsView;
    public ImageView step1CoinImage;
    public ImageView step2CoinImage;
    public ImageView step3CoinImage;
    public LinearLayout step1ActionLayout;
    public LinearLayout step2ActionLayout;
    public LinearLayout step3ActionLayout;

    public ProgressButton progressButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; the fragment relies on its creator to supply the index,
        // coin list and commit flag.
        argIndex = getArguments().getInt("args_index");
        coinRewards = getArguments().getIntegerArrayList("args_coin");
        needCommitCoin = getArguments().getBoolean("args_need_commit_coin", false);

        // An out-of-range index or empty list throws here; the exception is swallowed so the null
        // check below can close the page.
        try {
            adInfo = ToCoinDownloadAdActivity.adRequests.get(argIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adInfo == null) {
            getActivity().finish();
            return;
        }
        // downloadCallback is a field initializer, so it is already assigned here even though it
        // is declared below this method.
        adManager = new AdControllerImpl(getActivity(), adInfo.getPlacement(), adInfo.getEntity(), 4);
        ((AdControllerImpl) adManager).eventListener = downloadCallback;
        // Covers a fragment that is already visible when created; later visibility changes are
        // reported from setUserVisibleHint.
        if (getUserVisibleHint()) {
            ((AdControllerImpl) adManager).reportDisplay(adInfo.getEntity());
            trackAdEvent("AD_DISPLAY");
            state.onDisplayed(adInfo);
        }
    }

    /**
     * Receives download and install events for this ad; each event records the change in the
     * registry and the reporter, then moves to the matching step.
     */
    public AdController2.AdEventListener<StyleAdEntity> downloadCallback = new AdController2.AdEventListener<StyleAdEntity>() {
        @Override
        public void onShow(long id, StyleAdEntity entity) {
            DownloadReporter.reportShow(id, adInfo);
        }

        @Override
        public void onProgress(long id, StyleAdEntity entity, float progress) {
            DownloadReporter.reportProgress(id, progress, adInfo);
            // Updates the bar as well as the report, so progress events must arrive on the UI
            // thread or the view update may fail.
            setDownloadProgress(CoinDownloadFragment.this, progress);
        }

        @Override
        public void onInstalled(StyleAdEntity entity) {
            // Install completes both the install and the activation reports at once, then pays the
            // first reward from coinRewards index 0.
            updateStep(CoinDownloadFragment.this, 4);
            state.onInstalled(adInfo);
            trackEvent(CoinDownloadFragment.this, "AD_APP_INSTALLED");
            DownloadReporter.reportInstalled(adInfo);
            ((AdControllerImpl) getAdManager(CoinDownloadFragment.this)).reportInstalled(adInfo.getEntity());

            trackEvent(CoinDownloadFragment.this, "AD_APP_ACTIVE");
            ((AdControllerImpl) getAdManager(CoinDownloadFragment.this)).reportActive(adInfo.getEntity());
            if (needCommitCoin) {
                // The failure and retry handling for this stage lives in CoinRequestCallback
                // rather than in an inline callback like the other two stages.
                requestCoin(CoinDownloadFragment.this, coinRewards.get(0), AppAction.APP_DOWNLOAD, new CoinRequestCallback(CoinDownloadFragment.this));
            } else {
                Logger.log(String.format("成功领取%d现金豆", coinRewards.get(0)));
                state.onCoinReward(adInfo, 0, coinRewards.get(0));
            }
        }

        @Override
        public void onDownloadStart(long id, StyleAdEntity entity) {
            updateStep(CoinDownloadFragment.this, 2);
            trackEvent(CoinDownloadFragment.this, "AD_APP_DOWNLOAD_START");
            state.onDownloadStart(adInfo);
            DownloadReporter.reportDownloadStart(id, adInfo);
            // Swaps the step-1 button for the progress bar while downloading; onDownloadFinish
            // swaps them back so the install button can be tapped.
            getProgressButton(CoinDownloadFragment.this).setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(getProgressButton(CoinDownloadFragment.this), View.VISIBLE);
            getStep1ActionLayout(CoinDownloadFragment.this).setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(getStep1ActionLayout(CoinDownloadFragment.this), View.INVISIBLE);
            // Resets the bar to 0 so progress from an earlier attempt is not shown.
            setDownloadProgress(CoinDownloadFragment.this, 0);
        }

        @Override
        public void onDownloadFinish(long id, StyleAdEntity entity, String path) {
            updateStep(CoinDownloadFragment.this, 3);
            Logger.log(adInfo.getAppName() + " 已经下载完成");
            trackEvent(CoinDownloadFragment.this, "AD_APP_DOWNLOAD_SUCCEED");
            state.onDownloaded(adInfo, path);
            DownloadReporter.reportDownloadFinish(id, adInfo, path);
            ((AdControllerImpl) getAdManager(CoinDownloadFragment.this)).reportInstallStart(entity);
            trackEvent(CoinDownloadFragment.this, "AD_APP_INSTALL_START");
            getProgressButton(CoinDownloadFragment.this).setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(getProgressButton(CoinDownloadFragment.this), View.INVISIBLE);
            getStep1ActionLayout(CoinDownloadFragment.this).setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(getStep1ActionLayout(CoinDownloadFragment.this), View.VISIBLE);
        }

        @Override
        public void onClick(StyleAdEntity entity) {

        }

        @Override
        public void onClose(StyleAdEntity entity) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up in onViewCreated, not here.
        return inflater.inflate(R.layout.to_fragment_coin_download, container, false);
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // The try-play step counts once the user stayed away for more than a minute after opening the app
        if (pausedTime != 0L && currentStep == 5 &&
                SystemClock.elapsedRealtime() - pausedTime > 60 * 1000) {
            // Applied before the coin request so the rows show completion even if the request
            // later fails.
            this.applyStep(6);
            // A registry entry for this ad, if there is one, gets its handler run on try-play
            // completion.
            AdActionResult result = state.find(adInfo);
            if (result != null) {
                AdActionStrategy.Handler handler = (AdActionStrategy.Handler) result.handler;
                handler.handle(adInfo);
            }
            if (needCommitCoin) {
                // Failure retries reuse this same callback object, so a failed retry returns here
                // with tryPlayRetries already at 0 and stops.
                sendCoinRequest(coinRewards.get(2), AppAction.APP_TRY_PLAY, new CoinCallback() {
                    @Override
                    public void onFailure(String reason) {
                        ConfigLog.log("test_config", LogUtils.concat("commit coin failed:", reason));
                        if (tryPlayRetries > 0) {
                            tryPlayRetries--;
                            requestCoin(CoinDownloadFragment.this, coinRewards.get(2), AppAction.APP_TRY_PLAY, this);
                            ConfigLog.log("test_config", "下载试玩重试");
                        } else {
                            ConfigLog.log("test_config", "下载试玩重试次数用完");
                            Logger.log("领取失败，请检查网络");
                        }
                    }

                    @Override
                    public void onSuccess(String msg) {
                        try {
                            JSONObject object = new JSONObject(msg);
                            // optInt yields 0 when "code" is absent, so a JSON body without a code
                            // counts as a success; only -1 means today's quota is used up.
                            int code = object.optInt("code");
                            if (code == -1) {
                                // On quota exhaustion the ad's registry entry is released and the
                                // step-3 labels switch to the over-quota text.
                                state.release(adInfo);
                                Logger.log("今天现金豆已领取完，请明天再来");
                                getCoinStep3View(CoinDownloadFragment.this).setText("领取超额");
                                getStep3ActionView(CoinDownloadFragment.this).setText("领取超额");
                                setStep3LimitReached(CoinDownloadFragment.this, true);
                            } else {
                                Logger.log(String.format("成功领取%d现金豆", coinRewards.get(2)));
                                state.onCoinReward(adInfo, 2, coinRewards.get(2));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ConfigLog.log("test_config", LogUtils.concat("commit coin onSuccess:", msg));
                    }
                });
            } else {
                Logger.log(String.format("成功领取%d现金豆", coinRewards.get(2)));
                state.onCoinReward(adInfo, 2, coinRewards.get(2));
            }
        }
        // Cleared on every resume, so a return inside the minute loses the try-play and the user
        // must tap the step-3 button again.
        tryPlayClicked = false;
        pausedTime = 0L;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adManager stays null when onCreate closed the page early, so the release is guarded.
        if (adManager != null) {
            ((AdControllerImpl) adManager).release();
        }
        if (adInfo != null) {
            state.release(adInfo);
        }
        // Nulling adInfo makes later visibility callbacks skip reporting for a destroyed page.
        this.adInfo = null;
    }

    /**
     * Static pass-through used by the anonymous callbacks; the same retry callback instance is
     * passed back in.
     */
    public static void requestCoin(CoinDownloadFragment fragment, int baseCoinReward, AppAction action, CoinCallback callback) {
        fragment.sendCoinRequest(baseCoinReward, action, callback);
    }

    /**
     * Returns the value it stored so the call can be used as an expression.
     */
    public static boolean setStep3LimitReached(CoinDownloadFragment fragment, boolean limitReached) {
        fragment.step3LimitReached = limitReached;
        return limitReached;
    }

    public static boolean setStep2LimitReached(CoinDownloadFragment fragment, boolean limitReached) {
        fragment.step2LimitReached = limitReached;
        return limitReached;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        // The timer starts only if the user tapped try-play while on step 5; other pauses leave
        // pausedTime at 0, so onResume ignores them.
        if (currentStep == 5 && tryPlayClicked) {
            pausedTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // adInfo is null here when onCreate called finish(); returning avoids touching offer data
        // that does not exist.
        if (adInfo == null) {
            return;
        }
        View rootView = getView();
        downloadCountView = rootView.findViewById(R.id.tv_download_count);
        adTitleView = rootView.findViewById(R.id.tv_ad_title);
        installView = rootView.findViewById(R.id.tv_install);

        coinStep1View = rootView.findViewById(R.id.tv_coin_step_1);
        coinStep2View = rootView.findViewById(R.id.tv_coin_step_2);
        coinStep3View = rootView.findViewById(R.id.tv_coin_step_3);

        step1ActionView = rootView.findViewById(R.id.tv_step_1_action);
        step2ActionView = rootView.findViewById(R.id.tv_step_2_action);
        step3ActionView = rootView.findViewById(R.id.tv_step_3_action);

        step1View = rootView.findViewById(R.id.tv_step_1);
        step2View = rootView.findViewById(R.id.tv_step_2);
        step3View = rootView.findViewById(R.id.tv_step_3);
        tipsView = rootView.findViewById(R.id.tv_tips);

        step1CoinImage = rootView.findViewById(R.id.iv_step1_coin);
        step2CoinImage = rootView.findViewById(R.id.iv_step_2_coin);
        step3CoinImage = rootView.findViewById(R.id.iv_step_3_coin);

        step1ActionLayout = rootView.findViewById(R.id.ll_step_1_action);
        step2ActionLayout = rootView.findViewById(R.id.ll_step_2_action);
        step3ActionLayout = rootView.findViewById(R.id.ll_step_3_action);
        progressButton = rootView.findViewById(R.id.progress_button);
        step1ActionLayout.setOnClickListener(this);
        step2ActionLayout.setOnClickListener(this);
        step3ActionLayout.setOnClickListener(this);
        // The count shown is a random integer from ClickGuard.randomInt(50000, 200000), not a
        // figure taken from the ad.
        downloadCountView.setText(ClickGuard.randomInt(50000, 200000) + "人已下载");
        adTitleView.setText(adInfo.getTitle());
        installView.setText(LogUtils.newBuilder("下载并安装\n").append(adInfo.getAppName()).toString());
        // Redraws from the stored step, so a recreated view shows the progress reached before.
        applyStep(currentStep);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // The adInfo guard skips visibility changes that arrive before onCreate or after
        // onDestroy.
        if (isVisibleToUser && adInfo != null) {
            ((AdControllerImpl) adManager).reportDisplay(adInfo.getEntity());
            trackAdEvent("AD_DISPLAY");
            state.onDisplayed(adInfo);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps that ClickGuard flags as too fast are dropped before any step logic runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_step_1_action) {
            // Step 1 starts the ad click; step 3 only repeats the install-start report; taps
            // during step 2 do nothing.
            if (currentStep == 1) {
                handleAdClick();
            } else if (currentStep == 3) {
                ((AdControllerImpl) adManager).reportInstallStart(adInfo.getEntity());
                trackAdEvent("AD_APP_INSTALL_START");
            }
        } else if (id == R.id.ll_step_2_action) {
            // applyStep disables this row from step 5, so in practice this runs at step 4 and
            // advances to step 5 with the open reward at index 1.
            if (currentStep >= 4) {
                ((AdControllerImpl) adManager).reportInstalled(adInfo.getEntity());
                state.onActivated(adInfo);
                trackAdEvent("AD_APP_ACTIVE");
                applyStep(5);
                if (needCommitCoin) {
                    sendCoinRequest(coinRewards.get(1), AppAction.APP_OPEN, new CoinCallback() {
                        @Override
                        public void onFailure(String reason) {
                            ConfigLog.log("test_config", LogUtils.concat("commit coin failed:", reason));
                            // One retry through the same callback object; a second failure falls
                            // through to the network-error message.
                            if (openRetries > 0) {
                                openRetries--;
                                requestCoin(CoinDownloadFragment.this, coinRewards.get(1), AppAction.APP_OPEN, this);
                                ConfigLog.log("test_config", "下载激活重试");
                            } else {
                                ConfigLog.log("test_config", "下载激活重试次数用完");
                                Logger.log("领取失败，请检查网络");
                            }
                        }

                        @Override
                        public void onSuccess(String msg) {
                            try {
                                JSONObject object = new JSONObject(msg);
                                int code = object.optInt("code");
                                // Same quota contract as the try-play stage, but it marks only the
                                // step-2 labels and flag.
                                if (code == -1) {
                                    state.release(adInfo);
                                    Logger.log("今天现金豆已领取完，请明天再来");
                                    getCoinStep2View(CoinDownloadFragment.this).setText("领取超额");
                                    getStep2ActionView(CoinDownloadFragment.this).setText("领取超额");
                                    setStep2LimitReached(CoinDownloadFragment.this, true);
                                } else {
                                    Logger.log(String.format("成功领取%d现金豆", coinRewards.get(1)));
                                    state.onCoinReward(adInfo, 1, coinRewards.get(1));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ConfigLog.log("test_config", LogUtils.concat("commit coin onSuccess:", msg));
                        }
                    });
                } else {
                    Logger.log(String.format("成功领取%d现金豆", coinRewards.get(1)));
                    state.onCoinReward(adInfo, 1, coinRewards.get(1));
                }
            } else {
                Logger.log("请先完成下载并安装应用");
            }
        } else if (id == R.id.ll_step_3_action) {
            // The row is disabled at step 6, so this runs at step 5; it only sets tryPlayClicked,
            // and the step advances later in onResume.
            if (currentStep >= 5) {
                ((AdControllerImpl) adManager).reportInstalled(adInfo.getEntity());
                trackAdEvent("AD_APP_CLICK_TRY_PLAY");
                trackAdEvent("AD_APP_ACTIVE");
                state.onActivated(adInfo);
                tryPlayClicked = true;
            } else {
                Logger.log("请先完成下载安装并试玩应用");
            }
        }
    }

    public final void handleAdClick() {
        // ctaClicked holds true when the controller reports the entity as not clickable; only a
        // clickable entity is reported and recorded as clicked.
        ctaClicked = !((AdControllerImpl) adManager).checkClickable(adInfo.getEntity());
        if (!ctaClicked) {
            ((AdControllerImpl) adManager).reportClick(adInfo.getEntity());
            state.onClicked(adInfo);
            trackAdEvent("AD_CLICK");
        }
    }

    /**
     * Expects a fraction: 0.456 becomes 45 after the cast truncates; onDownloadStart passes 0 to
     * clear the bar.
     */
    public static void setDownloadProgress(CoinDownloadFragment fragment, float progress) {
        fragment.progressButton.setProgress((int) (progress * 100));
    }

    public static ProgressButton getProgressButton(CoinDownloadFragment fragment) {
        return fragment.progressButton;
    }

    public static LinearLayout getStep1ActionLayout(CoinDownloadFragment fragment) {
        return fragment.step1ActionLayout;
    }

    public final void sendCoinRequest(int baseValue, AppAction event, CoinCallback callback) {
        // A fresh random UUID is sent with every request, retries included; 4 is the same channel
        // value passed to AdControllerImpl and used in trackAdEvent.
        CoinApi.request(4, event, baseValue, CoinConstants.COIN_TYPE, UUID.randomUUID().toString(), "", callback);
    }

    public static void updateStep(CoinDownloadFragment fragment, int step) {
        fragment.applyStep(step);
    }

    public static void trackEvent(CoinDownloadFragment fragment, String event) {
        fragment.trackAdEvent(event);
    }

    public static int getOpenRetries(CoinDownloadFragment fragment) {
        return fragment.openRetries;
    }

    public static int getDownloadRetries(CoinDownloadFragment fragment) {
        return fragment.downloadRetries;
    }

    /**
     * A null entity sends empty strings and false for its fields, so tracking still happens
     * without an entity.
     */
    public final void trackAdEvent(String event) {
        StyleAdEntity entity = adInfo.getEntity();
        CoinApi.track(entity == null ? "" : entity.WWwwWwwW,
                String.valueOf(4),
                event,
                entity == null ? "" : entity.wwwWwWWw,
                entity != null && !TextUtils.isEmpty(entity.wwwwwwWW),
                null);
    }

    /**
     * Synchronized because listener events and UI callbacks both call it; every widget is
     * rewritten from step alone, so calls are order-independent apart from the final currentStep.
     */
    public final synchronized void applyStep(int step) {
        // Example for step 5: rows 1 and 2 are deselected and disabled, row 3 is selected and
        // enabled, and the tip says one step remains.
        step1View.setSelected(step < 4);
        step2View.setSelected(step == 4);
        step3View.setSelected(step > 4 && step < 6);

        step1ActionLayout.setEnabled(step < 4);
        step2ActionLayout.setEnabled(step < 5);
        step3ActionLayout.setEnabled(step < 6);

        // The step-1 label follows the download state: 1 download, 2 downloading, 3 install, 4 and
        // above claimed; the quota flag overrides all of them.
        step1ActionView.setText(coinLimitReached ? "领取超额" : (step == 1 ? "下载" :
                step == 2 ? "下载中" :
                        step == 3 ? "安装" : "已领取"));
        step1ActionView.setTypeface(Typeface.defaultFromStyle(step < 4 ? Typeface.BOLD : Typeface.NORMAL));

        step2ActionView.setText(step2LimitReached ? "领取超额" : step < 5 ? "打开" : "已领取");
        step2ActionView.setTypeface(Typeface.defaultFromStyle(step < 5 ? Typeface.BOLD : Typeface.NORMAL));

        step3ActionView.setText(step3LimitReached ? "领取超额" : step < 6 ? "试玩" : "已领取");
        step3ActionView.setTypeface(Typeface.defaultFromStyle(step < 6 ? Typeface.BOLD : Typeface.NORMAL));

        coinStep1View.setText(coinLimitReached ? "领取超额" : step < 4 ? LogUtils.newBuilder("+").append(coinRewards.get(0)).append("现金豆").toString() : "已获取");
        coinStep1View.setTypeface(Typeface.defaultFromStyle(step < 4 ? Typeface.BOLD : Typeface.NORMAL));

        coinStep2View.setText(step2LimitReached ? "领取超额" : step < 5 ? LogUtils.newBuilder("+").append(coinRewards.get(1)).append("现金豆").toString() : "已获取");
        coinStep2View.setTypeface(Typeface.defaultFromStyle(step < 5 ? Typeface.BOLD : Typeface.NORMAL));

        coinStep3View.setText(step3LimitReached ? "领取超额" : step < 6 ? LogUtils.newBuilder("+").append(coinRewards.get(2)).append("现金豆").toString() : "已获取");
        coinStep3View.setTypeface(Typeface.defaultFromStyle(step < 6 ? Typeface.BOLD : Typeface.NORMAL));

        // A stage's coin icon stays visible only until that stage is claimed, at steps 4, 5 and 6
        // respectively.
        step1CoinImage.setVisibility(step < 4 ? View.VISIBLE : View.GONE);
        step2CoinImage.setVisibility(step < 5 ? View.VISIBLE : View.GONE);
        step3CoinImage.setVisibility(step < 6 ? View.VISIBLE : View.GONE);
        tipsView.setText(step < 4 ? "还差三步就能领取完奖励哦" : step < 5 ? "还差两步就能领取完奖励哦" : step < 6 ? "还差一步就能领取完奖励哦" : "奖励已经领取完了");
        // Stored after the views are redrawn, so readers of currentStep never run ahead of the
        // screen.
        currentStep = step;
        // The host must be ToCoinDownloadAdActivity, otherwise this cast throws when the last
        // stage completes.
        if (currentStep == 6) {
            ((ToCoinDownloadAdActivity) getActivity()).onCoinFinished(argIndex);
        }
    }

    public static AdController2 getAdManager(CoinDownloadFragment fragment) {
        return fragment.adManager;
    }

    /**
     * Returns val unchanged and ignores the fragment.
     */
    public static String identity(CoinDownloadFragment fragment, String val) {
        return val;
    }

    public static boolean isNeedCommitCoin(CoinDownloadFragment fragment) {
        return fragment.needCommitCoin;
    }

    public static List getCoinRewards(CoinDownloadFragment fragment) {
        return fragment.coinRewards;
    }

    public static DownloadRegistry getState(CoinDownloadFragment fragment) {
        return fragment.state;
    }

    public static TextView getStep2ActionView(CoinDownloadFragment fragment) {
        return fragment.step2ActionView;
    }

    public static TextView getStep3ActionView(CoinDownloadFragment fragment) {
        return fragment.step3ActionView;
    }

    public static TextView getCoinStep2View(CoinDownloadFragment fragment) {
        return fragment.coinStep2View;
    }

    public static TextView getCoinStep3View(CoinDownloadFragment fragment) {
        return fragment.coinStep3View;
    }

    public static TextView getCoinStep1View(CoinDownloadFragment fragment) {
        return fragment.coinStep1View;
    }

    public static TextView getStep1ActionView(CoinDownloadFragment fragment) {
        return fragment.step1ActionView;
    }

    public static int getTryPlayRetries(CoinDownloadFragment fragment) {
        return fragment.tryPlayRetries;
    }

    /**
     * Post-decrement: returns the count before it is reduced, so 1 is returned and 0 is stored.
     */
    public static int decrementOpenRetries(CoinDownloadFragment fragment) {
        return fragment.openRetries--;
    }

    public static int decrementDownloadRetries(CoinDownloadFragment fragment) {
        return fragment.downloadRetries--;
    }

    public static int decrementTryPlayRetries(CoinDownloadFragment fragment) {
        return fragment.tryPlayRetries--;
    }

    /**
     * Replaces the step-1 action and coin labels with the over-quota text on the next applyStep
     * call.
     */
    public static boolean setCoinLimitReached(CoinDownloadFragment fragment, boolean coinLimitReached) {
        fragment.coinLimitReached = coinLimitReached;
        return coinLimitReached;
    }

    public static CoinAdRequest getAdInfo(CoinDownloadFragment fragment) {
        return fragment.adInfo;
    }
}
