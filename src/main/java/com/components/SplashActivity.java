/*
 * Drives the launch sequence from splash to MainActivity through a chain of callbacks that share
 * this class's boolean fields. On a first launch it animates a progress bar and waits for either a
 * 6 second timer or a WallpaperActiveEvent; later launches load remote config and check the
 * agreement at once. The agreement check, or the PrivacyAgreementEvent from its dialog, leads to
 * the permission request, whose outcome goes to scheduleNextStep. That step either requests a
 * splash ad from the base class or runs the live wallpaper check. The wallpaper check either
 * starts the system picker for LiveWallpaperService, with onActivityResult then opening
 * MainActivity, or opens MainActivity directly.
 */
package com.components;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.evvemex.camera.MyApplication;
import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.fragment.UserAgreementPrivacyFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.utils.thread.ThreadPool;
import com.ui.BaseSplashAdActivity;

import defaultpackage.AppContext;
import defaultpackage.AppPreferences;
import defaultpackage.AppState;
import defaultpackage.Analytics;
import defaultpackage.ApiVersionConfig;
import defaultpackage.AdController;
import io.reactivex.functions.Consumer;
import defaultpackage.DateUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import defaultpackage.EventBusManager;
import defaultpackage.FaceAttributeService;
import defaultpackage.FaceScanManager;
import defaultpackage.FeatureFlags;
import io.reactivex.schedulers.Schedulers;
import defaultpackage.LiveWallpaperHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import defaultpackage.OaidActiveManager;
import defaultpackage.PermissionHelper;
import defaultpackage.PermissionRequester;
import defaultpackage.RecConfig;
import defaultpackage.ServiceLocator;
import defaultpackage.StartupChecker;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.PrivacyAgreementEvent;
import defaultpackage.WallpaperActiveEvent;
import defaultpackage.WallpaperSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Splash screen. Shows the user agreement dialog, requests the storage and
 * phone state permissions, offers the live wallpaper and then opens
 * {@link MainActivity}.
 */
public class SplashActivity extends BaseSplashAdActivity {

    /**
     * True from the moment the wallpaper picker is started until its result arrives;
     * checkLiveWallpaper returns early while it is set, so repeated resumes cannot start a second
     * picker.
     */
    private boolean wallpaperPending;
    /**
     * Set when the picker is started, from whether the launch count was still 0, and reported as
     * "firstin" or "UnFirstin" in the wallpaper result event.
     */
    private boolean firstWallpaperShow;
    /**
     * Becomes true once loadRemoteConfigs finds the recommendation config, and nothing sets it
     * back to false.
     */
    private boolean recPopupEnabled = false;
    /**
     * Stays 1 unless the recommendation config says otherwise; 0 sends the first launch to the
     * wallpaper check instead of the ad request.
     */
    private int recPopupType = 1;
    /**
     * Captured once per activity, because initViews marks the app as launched right after using
     * it.
     */
    private boolean firstLaunch;
    private boolean agreementDialogShown;
    private PermissionRequester permissionHelper;
    private Disposable permissionSubscription;
    private boolean pendingResumeCheck;
    private boolean activityResultReceived;
    private boolean splashFinished;
    /**
     * On a first launch this stays true until the splash timer or the wallpaper-active event ends
     * the wait, and checkLiveWallpaper does nothing while it is true.
     */
    private boolean waitingForAd = true;
    private boolean adEnabled;
    private Disposable timeoutSubscription;
    private ProgressBar progressBar;
    private ObjectAnimator progressAnimator;
    private boolean newFlashShown;

    /**
     * Static, so it outlives this activity: enableSkipAd sets it, and the next initViews skips the
     * OAID init once and then clears it.
     */
    private static boolean adSkipOnce;
    private OaidActiveManager wallpaperChecker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the value is already set for any setup that the base class
        // triggers from there.
        firstLaunch = AppPreferences.isFirstLaunch();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Registered here and unregistered in onDestroy; both @Subscribe handlers depend on this
        // registration.
        EventBusManager.getInstance().register(this);
        StartupChecker.getInstance().setWaiting(false);
        // first launch: wait for the splash timer or the wallpaper-active event before loading config
        // subsequent launches: load remote config immediately
        if (!firstLaunch) {
            // Not a first launch: no timer and no wait, so config is loaded and the agreement is
            // checked straight away.
            loadRemoteConfigs();
        } else {
            // First launch: config and agreement wait for the timer or for
            // gotoWallPaperAfterActive, whichever comes first.
            scheduleSplashTimeout();
        }

        // store the navigation bar height
        AppState.getInstance().setNavBarHeight(ImmersionBar.getNavigationBarHeight(this));
        adEnabled = MyApplication.getProcessType();

        if (!firstLaunch) {
            checkUserAgreement();
        }

        if (firstLaunch) {
            AppPreferences.markLaunched();
            Analytics.track("StartUpShow", "ifFirst", "firstin");
        } else {
            Analytics.track("StartUpShow", "ifFirst", "UnFirstin");
        }

        // The flag is consumed whether or not it was set, so a single enableSkipAd call affects
        // only one launch.
        if (!adSkipOnce) {
            if (wallpaperChecker == null) {
                wallpaperChecker = OaidActiveManager.getInstance(this);
            }
            wallpaperChecker.initOaid(false);
        }
        adSkipOnce = false;

        // reset daily counters if date has changed
        String savedDate = AppPreferences.getSavedDate();
        // Dates are compared as yyyyMMdd strings; a saved date that is null or differs from today
        // counts as a new day, stores today and zeroes the four counters.
        String today = DateUtils.format("yyyyMMdd");
        if (!TextUtils.equals(today, savedDate)) {
            AppPreferences.saveDate(today);
            AppPreferences.resetAdCounter(0);
            AppPreferences.resetDailyCounter(0);
            AppPreferences.resetPopupCounter(0);
            AppPreferences.resetRecPopupCounter(0);
        }

        if (firstLaunch) {
            // The progress bar is only looked up on a first launch; on other launches it stays
            // null, and the progress helpers do nothing to it.
            progressBar = findViewById(R.id.pb_splash);
            startProgressAnimation();
        }
    }

    /**
     * Starts the loading progress bar animation.
     */
    private void startProgressAnimation() {
        if (progressBar == null) {
            return;
        }
        // animate to 95% of the maximum
        int maxProgress = (int) (progressBar.getMax() * 0.95f);
        progressAnimator = ObjectAnimator.ofInt(
                progressBar, "progress", 0, maxProgress);
        // Uses the same 6000 ms as the splash timeout, so the bar nears its end roughly when the
        // timer fires.
        progressAnimator.setDuration(6000);
        progressAnimator.start();
    }

    /**
     * Cancels the progress animation and hides the progress bar when {@code fill} is set.
     */
    private void hideProgress(boolean fill) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // The animator is always cancelled, but the bar is only hidden when fill is true;
        // onDestroy passes false and leaves visibility alone.
        if (progressBar != null) {
            if (fill) {
                progressBar.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(progressBar, View.INVISIBLE);
            }
        }
    }

    /**
     * Starts a 6 second timer after which the agreement check and the config
     * loading run, unless the wallpaper-active event arrives first.
     */
    private void scheduleSplashTimeout() {
        // Disposing any earlier timer first keeps at most one timeout pending.
        cancelSplashTimeout();
        // never() emits nothing, so the only outcome is the TimeoutException after 6000 ms, which
        // reaches onSplashError on the main thread; onSplashLoaded is kept for the success
        // signature only.
        timeoutSubscription = Observable.<String>never()
                .timeout(6000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> onSplashLoaded(s),
                        e -> onSplashError(e)
                );
    }

    /**
     * Called when the splash timer fires.
     */
    private void onSplashLoaded(String item) throws Exception {
        // Both flags are set before the checks run, so a later wallpaper-active event is ignored
        // and checkLiveWallpaper no longer waits.
        splashFinished = true;
        waitingForAd = false;
        checkUserAgreement();
        loadRemoteConfigs();
    }

    /**
     * Called when the splash timer fails.
     */
    private void onSplashError(Throwable e) throws Exception {
        // The timeout arrives here as an error, and it follows the same path as onSplashLoaded.
        splashFinished = true;
        waitingForAd = false;
        checkUserAgreement();
        loadRemoteConfigs();
    }

    /**
     * Cancels the splash timeout timer.
     */
    private void cancelSplashTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription.isDisposed()) {
            timeoutSubscription.dispose();
        }
    }

    /**
     * Shows the user agreement dialog when it is still needed, otherwise goes on
     * to the permission request. Retries after a delay while the config is missing.
     */
    private void checkUserAgreement() {
        // Service 139 holds the attribute result that this class consults for the agreement, start
        // permission, phone permission and wallpaper decisions; null means it is not available
        // yet.
        FaceAttributeService.FaceAttributeResult attr =
                (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().getService(
                        139, FaceAttributeService.class);
        if (attr != null) {
            hideProgress(true);
            // Start is blocked only when adEnabled is set and the result reports the main screen
            // as blocked.
            boolean blocked = adEnabled && attr.isMainBlocked();
            AppState.getInstance().setStartAllowed(!blocked);
            // The dialog is skipped when the result says no agreement is needed or an agreement
            // channel is already stored; in both cases the agreement is recorded and permissions
            // are requested.
            if (!attr.needsAgreement() || !TextUtils.isEmpty(
                    AppPreferences.getAgreementChannel())) {
                AppPreferences.recordAgreeAction("Agree");
                requestStoragePermissions(false);
            } else if (!agreementDialogShown) {
                agreementDialogShown = true;
                UserAgreementPrivacyFragment dialog =
                        UserAgreementPrivacyFragment.newInstance(firstLaunch);
                // Not cancelable, so the user can only leave the dialog through its own actions,
                // which post PrivacyAgreementEvent.
                dialog.setCancelable(false);
                FragmentManager fm = getSupportFragmentManager();
                dialog.show(fm, "userAgreementPrivacyFragment");
                VdsAgent.showDialogFragment(dialog, fm, "userAgreementPrivacyFragment");
            }
        } else {
            // config not available yet, retry in 2.5 seconds
            ThreadPool.postDelayed(() -> checkUserAgreementDelayed(), 2500);
        }
    }

    /**
     * Delayed retry of the user agreement check.
     */
    private void checkUserAgreementDelayed() {
        // Unlike the first attempt, this one goes ahead even when the service result is still
        // null.
        hideProgress(true);
        FaceAttributeService.FaceAttributeResult attr =
                (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().getService(
                        139, FaceAttributeService.class);
        // Here a null result counts as blocked when adEnabled is set, so start is disallowed until
        // config exists.
        boolean blocked = adEnabled && (attr == null || attr.isMainBlocked());
        AppState.getInstance().setStartAllowed(!blocked);

        // Since && binds tighter than ||, a stored agreement channel alone is enough to skip the
        // dialog even with a null result; a null result and no channel shows the dialog.
        if (attr != null && !attr.needsAgreement()
                || !TextUtils.isEmpty(AppPreferences.getAgreementChannel())) {
            AppPreferences.recordAgreeAction("Agree");
            requestStoragePermissions(true);
        } else if (!agreementDialogShown) {
            agreementDialogShown = true;
            UserAgreementPrivacyFragment dialog =
                    UserAgreementPrivacyFragment.newInstance(firstLaunch);
            dialog.setCancelable(false);
            FragmentManager fm = getSupportFragmentManager();
            dialog.show(fm, "userAgreementPrivacyFragment");
            VdsAgent.showDialogFragment(dialog, fm, "userAgreementPrivacyFragment");
        }
    }

    /**
     * Reads remote configuration values needed for the recommendation popup
     * and A/B tests.
     */
    private void loadRemoteConfigs() {
        // recommendation popup config
        RecConfig.Result recResult = (RecConfig.Result) ServiceLocator.getInstance()
                .getService(AppState.getInstance().getConfig().getRecConfigId(), RecConfig.class);
        // Any loaded config turns the popup on; without a configured ad timeout the inherited
        // adTimeout becomes 3000 ms.
        if (recResult != null) {
            recPopupEnabled = true;
            if (!recResult.hasAdTimeout()) {
                // This method can run more than once per launch (initViews or the timer path, the
                // wallpaper event, scheduleNextStep), and each run tracks its analytics events
                // again.
                adTimeout = 3000;
            }
            recPopupType = recResult.getPopupType();
        }

        // rejuvenation A/B test
        ApiVersionConfig.ApiVersionSettings apiResult = (ApiVersionConfig.ApiVersionSettings) ServiceLocator.getInstance()
                .getService(145, ApiVersionConfig.class);
        if (apiResult != null) {
            // API version 0 selects "face++"; any other value selects "youtu".
            AppPreferences.setAbTestValue(apiResult.getApiVersion() == 0 ? "face++" : "youtu");
            Analytics.track("RejuvenationAB", AppPreferences.getAbTestParams());
        }

        // recommendation popup set
        FaceAttributeService.FaceAttributeResult faceAttr =
                (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().getService(
                        139, FaceAttributeService.class);
        if (faceAttr != null) {
            int set = faceAttr.getRecPopupSet();
            // A set of 0 is reported as "unknown", as is a missing result; for example set 2 is
            // saved as "2".
            String value = set == 0 ? "unknown" : String.valueOf(set);
            Analytics.track("HomepageRecPopupSet", value);
            AppPreferences.saveRecPopupSet(value);
        } else {
            Analytics.track("HomepageRecPopupSet", "unknown");
            AppPreferences.saveRecPopupSet("unknown");
        }

        // locked function result
        FaceAttributeService.FaceAttributeResult attrResult =
                (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().getService(
                        139, FaceAttributeService.class);
        // Clamped to 0..3 and 3 when the result is missing; for example 5 gives 3 and -1 gives 0.
        int count = attrResult != null ? Math.max(0, Math.min(attrResult.getLockedCount(), 3)) : 3;
        Analytics.track("LockedFunctionResult", String.valueOf(count));
    }

    /**
     * Builds the scan beans; run on the thread pool before the permission request.
     */
    private static void preWarmArtEffects() {
        FaceScanManager.getInstance().buildScanBeans(false);
    }

    /**
     * Requests storage and phone state permissions as needed.
     */
    private void requestStoragePermissions(boolean skipDelay) {
        // Runs on the thread pool in parallel with the permission request, without waiting for the
        // result.
        ThreadPool.execute(() -> preWarmArtEffects());
        int targetSdk = AppContext.getInstance().getApplicationInfo().targetSdkVersion;
        // Runtime permissions only apply from API 23, so lower targets skip the request and go
        // straight on.
        if (23 <= targetSdk) {
            List<String> permissions = new ArrayList<>();
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");

            // check if phone state permission is needed
            FaceAttributeService.FaceAttributeResult attr =
                    (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().getService(
                            139, FaceAttributeService.class);
            // The phone state permission is only requested below API 29 and only when service 139
            // asks for the IMEI permission.
            boolean needsPhone = android.os.Build.VERSION.SDK_INT < 29 && attr != null && attr.needsImeiPermission();
            if (needsPhone) {
                permissions.add("android.permission.READ_PHONE_STATE");
            }

            String[] permArray = new String[permissions.size()];
            permissions.toArray(permArray);

            permissionHelper = new PermissionRequester(this);
            // Only read storage is checked, so if it is already granted nothing is requested, even
            // when phone state is still missing.
            if (permissionHelper.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                scheduleNextStep(skipDelay);
            } else {
                boolean checkPhone = needsPhone;
                permissionSubscription = permissionHelper.request(permArray)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                // The flow continues whatever the user chose; the granted value is
                                // not used and success is read again from the permission state.
                                scheduleNextStep(true);
                                boolean isFirstPerm = AppPreferences.isFirstStartup();
                                Analytics.track("RequestStoragePermissionResult",
                                        "ifFirst", isFirstPerm ? "firstin" : "UnFirstin",
                                        "success", PermissionHelper.hasPermission(
                                                "android.permission.READ_EXTERNAL_STORAGE", SplashActivity.this) ? "true" : "false");
                                if (checkPhone) {
                                    Analytics.track("IMEIPermissionResult",
                                            "ifFirst", isFirstPerm ? "firstin" : "UnFirstin",
                                            "success", PermissionHelper.hasPermission(
                                                    "android.permission.READ_PHONE_STATE", SplashActivity.this) ? "true" : "false");
                                }
                                if (permissionHelper.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                                    Analytics.track("RequestStoragePermissionYes");
                                } else {
                                    Analytics.track("RequestStoragePermissionNo");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // A failed request also continues the flow, so the splash never
                                // stalls on permissions.
                                scheduleNextStep(true);
                            }
                        });
                // The show events are tracked right after subscribing, before any answer arrives.
                boolean firstRun = AppPreferences.isFirstPermissionRun();
                Analytics.track("RequestStoragePermissionShow",
                        "ifFirst", firstRun ? "firstin" : "UnFirstin");
                if (needsPhone) {
                    Analytics.track("IMEIPermissionShow",
                            "ifFirst", firstRun ? "firstin" : "UnFirstin");
                }
            }
        } else {
            // target SDK below 23: no runtime permission request
            scheduleNextStep(true);
            if (PermissionHelper.hasStorageAccess(this)) {
                Analytics.track("RequestStoragePermissionYes");
            } else {
                Analytics.track("RequestStoragePermissionNo");
            }
        }
    }

    /**
     * Schedules the next action after permissions are handled.
     * Determines whether to check the live wallpaper or request the ad.
     */
    private void scheduleNextStep(boolean skipDelay) {
        // The first branch waits 800 ms and then runs the wallpaper check when the first-launch
        // popup type is 0 or the ad controller allows an ad.
        if ((firstLaunch && recPopupEnabled && recPopupType == 0)
                || AdController.canShowAd()) {
            runDelayed(() -> proceedAfterDelay(), 800);
        } else if (firstLaunch && !recPopupEnabled) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRemoteConfigs();
                    if (recPopupType == 0) {
                        checkLiveWallpaper();
                    } else {
                        requestAd();
                    }
                }
            }, 1000);
        } else {
            // All other cases request the splash ad from the base class; its callbacks later lead
            // to showFallback.
            requestAd();
        }
    }

    /**
     * Runs the live wallpaper check after the delay.
     */
    private void proceedAfterDelay() {
        checkLiveWallpaper();
    }

    /**
     * Handles user agreement acceptance event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAgreeEvent(PrivacyAgreementEvent event) {
        // Clearing the flag lets the dialog be shown again if the agreement check runs later.
        if (event.isAgreed()) {
            agreementDialogShown = false;
            requestStoragePermissions(true);
        }
    }

    @Override
    public void onAdFinished() {
        super.onAdFinished();
        // Afterwards the back button is allowed to skip the ad, and MainActivity is opened with
        // the "newFlash" entrance.
        newFlashShown = true;
        Analytics.track("newFlashShow", "ifFirst",
                AppPreferences.isFlagShown("newFlashShow") ? "firstin" : "UnFirstin");
    }

    @Override
    public void onAdShown() {
        super.onAdShown();
        // Marks that an ad has shown, so every later onResume runs the wallpaper check; the flag
        // is never cleared, and wallpaperPending blocks a second picker.
        pendingResumeCheck = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResumeCheck) {
            showFallback();
        }
    }

    /**
     * Checks whether the live wallpaper should be shown and either launches it
     * or opens the main activity.
     */
    private void checkLiveWallpaper() {
        // prevent duplicate wallpaper launch when activity result has not arrived
        if (wallpaperPending) {
            return;
        }
        // first launch: wait until the splash timer or the wallpaper-active event has fired
        if (firstLaunch && waitingForAd) {
            return;
        }
        // Only a first launch reports whether the OAID manager says it is activated; the value
        // does not affect the decision below.
        if (firstLaunch) {
            if (wallpaperChecker == null) {
                wallpaperChecker = OaidActiveManager.getInstance(this);
            }
            boolean shouldActivate = wallpaperChecker.isActivated();
            Analytics.track("CheckWallpaper", "activeState",
                    shouldActivate ? "true" : "false");
        }

        FaceAttributeService.FaceAttributeResult attrResult =
                (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().getService(
                        139, FaceAttributeService.class);
        // A missing service result counts as blocked and goes straight to MainActivity.
        boolean blocked = attrResult == null || attrResult.isMainBlocked();
        if (blocked) {
            openMainActivity();
            return;
        }

        // The result is non-null past the blocked check, so each of these flags simply mirrors
        // whether its feature is enabled.
        boolean cameraOk = attrResult != null && !attrResult.isCameraEnabled() ? false : true;
        boolean photoOk = attrResult != null && !attrResult.isPhotoEnabled() ? false : true;
        boolean effectOk = attrResult != null && !attrResult.isEffectEnabled() ? false : true;
        boolean videoOk = attrResult != null && !attrResult.isVideoEnabled() ? false : true;
        boolean beautyOk = attrResult != null && !attrResult.isBeautyEnabled() ? false : true;
        int launches = AppPreferences.getLaunchCount();

        // To show the wallpaper, all of these must hold: the splash is not blocked, the camera is
        // enabled, at least one feature flag has its matching feature enabled (D and E also need
        // API 29), API 23 or higher, the wallpaper is not already active, and it has been shown
        // fewer than 3 times.
        boolean shouldShowWallpaper = !AppState.isSplashBlocked() && cameraOk && (
                (FeatureFlags.isFeatureA() && photoOk)
                        || (FeatureFlags.isFeatureB() && photoOk)
                        || (FeatureFlags.isFeatureC() && videoOk)
                        || (FeatureFlags.isFeatureD() && android.os.Build.VERSION.SDK_INT >= 29 && effectOk)
                        || (FeatureFlags.isFeatureE() && android.os.Build.VERSION.SDK_INT >= 29 && beautyOk))
                && android.os.Build.VERSION.SDK_INT >= 23
                && !LiveWallpaperHelper.isWallpaperActive(getApplicationContext())
                && launches < 3;

        if (shouldShowWallpaper) {
            // Both values are true when the permission is not held, and they are reported in the
            // wallpaperShow event.
            boolean wallpaperPermission = !PermissionHelper.hasPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            boolean phonePermission = !PermissionHelper.hasPermission(
                    "android.permission.READ_PHONE_STATE");

            WallpaperSettings params = new WallpaperSettings(null,
                    ImmersionBar.getStatusBarHeight(this));
            LiveWallpaperHelper.getInstance().setMode(1);
            LiveWallpaperHelper.getInstance().setAutoFinish(true);
            LiveWallpaperHelper.getInstance().setNavBarHeight(
                    ImmersionBar.getNavigationBarHeight(this));
            LiveWallpaperHelper.getInstance().setParams(params);

            // The system live wallpaper picker is asked to preselect this app's
            // LiveWallpaperService; request code 10 is matched in onActivityResult.
            Intent intent = new Intent();
            intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    new ComponentName(getPackageName(),
                            LiveWallpaperService.class.getCanonicalName()));
            try {
                activityResultReceived = false;
                startActivityForResult(intent, 10);
                // Read after the picker starts but before the count is increased, so 0 here means
                // this is the first display; the increase caps later shows through the launches <
                // 3 test.
                firstWallpaperShow = AppPreferences.getLaunchCount() == 0;
                Analytics.track("wallpaperShow",
                        "ifFirst", firstWallpaperShow ? "firstin" : "UnFirstin",
                        "hasPermission", String.valueOf(wallpaperPermission),
                        "IMEIPermission", String.valueOf(phonePermission));
                AppPreferences.setLaunchCount(AppPreferences.getLaunchCount() + 1);
                LiveWallpaperService.prepareWallpaper();
                LiveWallpaperService.startWallpaperService();
                // Set only after every step above succeeded; if any of them throws, the catch
                // opens MainActivity and the flag stays false.
                wallpaperPending = true;
                StartupChecker.getInstance().setWaiting(true);
            } catch (Throwable t) {
                openMainActivity();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Handles the wallpaper-active event by ending the splash wait early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoWallPaperAfterActive(WallpaperActiveEvent event) {
        // Ignored once the timer path ran or the wait already ended, so the checks below run only
        // once for the two triggers.
        if (splashFinished || !waitingForAd) {
            // timer already fired or wait already ended
            return;
        }
        // Ending the wait and cancelling the timer keeps onSplashError from running the same
        // checks again.
        waitingForAd = false;
        cancelSplashTimeout();
        loadRemoteConfigs();
        checkUserAgreement();
    }

    @Override
    public void showFallback() {
        checkLiveWallpaper();
    }

    /**
     * Opens the main activity with the appropriate entrance source.
     */
    public void openMainActivity() {
        String entrance = null;
        // The kid popup entrance wins over the old popup one; without either, the entrance depends
        // on whether the new flash ad finished.
        if (AppPreferences.isKidPopupTry()) {
            entrance = "KidPopupTry";
        } else if (AppPreferences.isOldPopupTry()) {
            entrance = "OldPopupTry";
        }
        AppPreferences.isOldPopupTry();
        if (TextUtils.isEmpty(entrance)) {
            entrance = newFlashShown ? "newFlash" : "StartUp";
        }
        MainActivity.startWithEntrance(this, entrance);
        // Finishing here removes the splash from the back stack once MainActivity is started.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            StartupChecker.getInstance().setWaiting(false);
            wallpaperPending = false;
            // MainActivity is opened for any result from the picker; the result only decides which
            // analytics value and wallpaper state are recorded.
            openMainActivity();
            // A non-OK result still counts as success when the wallpaper turns out to be active,
            // for example when it was applied some other way.
            if (resultCode != RESULT_OK
                    && !LiveWallpaperHelper.isWallpaperActive(this)) {
                Analytics.track("wallpaperResult", "success", "false",
                        "ifFirst", firstWallpaperShow ? "firstin" : "UnFirstin");
                AppState.getInstance().setWallpaperEnabled(false);
            } else {
                Analytics.track("wallpaperResult", "success", "true",
                        "ifFirst", firstWallpaperShow ? "firstin" : "UnFirstin");
                AppState.getInstance().setWallpaperEnabled(true);
            }
        }
        // Set for every request code, not just the wallpaper picker.
        activityResultReceived = true;
    }

    @Override
    public String[] getAdTags() {
        return new String[]{"tt_splash", "YOUR_SPLASH_AD_SLOT_ID"};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        cancelSplashTimeout();
        // Passing false only stops the animator, since the view is going away with the activity.
        hideProgress(false);
        if (permissionSubscription != null) {
            permissionSubscription.dispose();
        }
    }

    /**
     * Takes effect at the next initViews of any SplashActivity, because the flag is static.
     */
    public static void enableSkipAd() {
        adSkipOnce = true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does nothing until the new flash ad has finished; then it
        // skips the ad and runs the wallpaper check.
        if (newFlashShown) {
            skipAd();
            showFallback();
        }
    }

    @Override
    public void onAdError() {
    }

    @Override
    public long getMinShowTime() {
        // Zero minimum splash time, so the base class is not held open by a minimum display
        // duration.
        return 0;
    }

    @Override
    public void loadSplash() {
    }

    @Override
    public int getSplashLayoutId() {
        return com.evvemex.camera.R.layout.activity_splash;
    }
}
