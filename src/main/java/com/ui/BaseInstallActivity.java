/*
 * Abstract ad popup activity shown for an installed package. start() packs the package name, style
 * and enter-app flag into the intent. initData reads them back, logs a show event and registers
 * the activity for init and close callbacks, which onDestroy unregisters. A clean-button click
 * logs a click event and then either opens this app's launcher activity and finishes, or hands off
 * to the subclass through onAdClosed; the cancel buttons only finish.
 */
package com.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.money.common.sdk.R;
import tosdk.base.ad.ui.activity.BaseAdActivity;

import defaultpackage.ActivityLauncher;
import defaultpackage.AppContext;
import defaultpackage.AppState;
import defaultpackage.Analytics;
import defaultpackage.BannerAdView;
import defaultpackage.EntranceTracker;
import defaultpackage.NativeAdView;
import defaultpackage.ObjectCache;
import defaultpackage.StartupChecker;

public abstract class BaseInstallActivity extends BaseAdActivity implements View.OnClickListener , AdActivityCallbacks.InitListener, AdActivityCallbacks.CloseListener {
    protected int funcType = 0;
    /**
     * 1 labels analytics events as installClean; any other value labels them installAntivirus.
     */
    protected int installScene = 1;
    protected boolean enterApp;
    public String installName;
    public int showStyle;
    public boolean finishOnResume;

    /**
     * The extra keys must match the ones initData reads. NEW_TASK is added because the context
     * need not be an activity.
     */
    public static void start(Context context, String name, int showStyle, boolean enterApp, Class<? extends BaseInstallActivity> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("nameInstall", name);
        intent.putExtra("showStyle", showStyle);
        intent.putExtra("enterApp", enterApp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.launch(context, intent, 31);
        Analytics.track("installClean", new String[]{"page_fill", "start_activity"});
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void initData() {
        // These checks come before super.initData, so an activity that must finish does no setup,
        // records nothing and registers no callbacks.
        if (AppState.getInstance().shouldFinish()) {
            finish();
            return;
        }
        if(isFinishing()){
            return;
        }
        if(StartupChecker.getInstance().isBlocked()){
            finish();
            return;
        }
        super.initData();
        StartupChecker.record();
        installName = getIntent().getStringExtra("nameInstall");
        // Missing extras default to style 1 and enterApp false; with false, the clean button calls
        // onAdClosed instead of opening the app.
        showStyle = getIntent().getIntExtra("showStyle", 1);
        enterApp = getIntent().getBooleanExtra("enterApp", false);

        //统计数据
        EntranceTracker.getInstance().setCheckType(
                TextUtils.equals(AppState.getInstance().getInstallInfo().getName(), installName)
                        ? "selfCheck" : "othersCheck");

        // outerFunctype is selfCheck when the name in AppState's install info equals installName
        // (TextUtils.equals also treats two nulls as equal), otherwise othersCheck.
        Analytics.track("outerPopupShow", new String[]{"entrance",
                EntranceTracker.getInstance().getEntrance(),
                "outeradFormat",
                installScene == 1
                        ? "installClean"
                        : "installAntivirus",
                "outerFunctype",
                TextUtils.equals(AppState.getInstance().getInstallInfo().getName(), installName)
                        ? "selfCheck" : "othersCheck",
                "adScene", "installClean",
                "guideIntoApp", String.valueOf(enterApp)});
        // The casts select the register overload for each listener type; both registrations are
        // undone in onDestroy.
        AdActivityCallbacks.register((AdActivityCallbacks.InitListener) this);
        AdActivityCallbacks.register((AdActivityCallbacks.CloseListener) this);
    }

    @Override
    protected boolean handleIntent(Intent intent) {
        if (isFinishing()) {
            return false;
        }
        // When the cached object for cacheKey is a native or banner ad view, bottom padding is
        // cleared and hideView hidden before the base class handles the intent. The VdsAgent call
        // reports the visibility change to the tracking agent.
        final Object object = ObjectCache.getInstance().get(cacheKey);
        if (object instanceof NativeAdView || object instanceof BannerAdView) {
            if (paddingView != null) {
                paddingView.setPadding(0, 0, 0, 0);
            }
            hideView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hideView, View.GONE);
        }
        return super.handleIntent(intent);
    }

    @Override
    public void closeActivity() {
        // finishAndRemoveTask exists only from API 21 and also removes the task from recents;
        // older versions only finish the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    public void closeTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are dropped before super.onDestroy, so no callback reaches a destroyed
        // activity.
        AdActivityCallbacks.unregister((AdActivityCallbacks.CloseListener) this);
        AdActivityCallbacks.unregister((AdActivityCallbacks.InitListener) this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Each view is hidden only if present, so finish can run before the layout's views are
        // bound.
        if (hideView != null) {
            hideView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hideView, View.GONE);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(bottomBar, View.INVISIBLE);
        }
        super.finish();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // Both clean buttons log the same click event with the same fields as the show event in
        // initData.
        if (view.getId() == R.id.clean_up || view.getId() == R.id.tv_bottom_clean) {
            Analytics.track("outerPopupClick", new String[]{"entrance",
                    EntranceTracker.getInstance().getEntrance(),
                    "outeradFormat",
                    installScene == 1
                            ? "installClean"
                            : "installAntivirus",
                    "outerFunctype",
                    TextUtils.equals(AppState.getInstance().getInstallInfo().getName(), installName)
                            ? "selfCheck" : "othersCheck",
                    "adScene", "installClean",
                    "guideIntoApp", String.valueOf(enterApp)});
            // When enterApp is true, launchApp runs before finish so the app is started while this
            // popup closes.
            if (enterApp) {
                launchApp();
                finish();
            } else {
                onAdClosed();
            }

        } else if (view.getId() == R.id.interstitialCancel || view.getId() == R.id.bottom_close) {
            finish();
        }
    }

    protected abstract void onAdClosed();

    protected abstract int getShowStyle();

    /**
     * Starts this package's launcher activity with CLEAR_TOP and NEW_TASK. Its extras use the keys
     * BaseSplashAdActivity.onCreate reads, and there Key_n_s_s false with a non-zero show style
     * leads to showFallback.
     */
    protected void launchApp() {
        //report
        Analytics.track("enterAPP", new String[]{"page_fill",
                "start_app",
                "adScene", "installClean"});
        final Context context = AppContext.get();
        final String pkg = getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkg);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Key_n_s_s", false);
        intent.putExtra("Key_s_entrance", "installClean");
        intent.putExtra("Key_s_s_style", getShowStyle());
        context.startActivity(intent);
        EntranceTracker.getInstance().reportEnter();
    }

    @Override
    protected int getLayoutId(Intent intent) {
        // The same layout is used whatever the intent holds.
        return R.layout.ad_layout_install;
    }
}
