/*
 * Abstract splash-ad screen. onCreate reads the entrance, ad id and style extras and then does one
 * of three things: shows the subclass fallback, finishes, or goes fullscreen, inflates a layout,
 * bumps a persisted show counter and starts the ad load. onResume and onPause forward to adManager
 * and add up visible time, which onDestroy logs when the activity was the task root. A static
 * SplashCallback is told when the ad finishes and is cleared on destroy.
 */
package com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.money.common.app.BaseActivity;
import com.money.common.sdk.R;

import defaultpackage.Analytics;
import defaultpackage.AppState;
import defaultpackage.PrefsStore;
import defaultpackage.SplashAdManager;
import defaultpackage.SplashRunnable;

public abstract class BaseSplashAdActivity extends BaseActivity implements SplashAdManager.SplashAdListener {
    public FrameLayout adContainer;
    public SplashAdManager adManager;
    public static long splashTimeout = 5000L;
    public static long adTimeout = 5000L;
    private boolean resumed;
    protected ImageView logoView;
    private String adId;
    private String entrance;
    private int style;
    private boolean taskRoot;
    private int showCount;
    /**
     * pageShowTime is the total time in milliseconds spent between onResume and onPause;
     * resumeTime marks the latest resume.
     */
    private long pageShowTime, resumeTime;
    /**
     * Static, so one callback serves whichever instance finishes its ad, and any instance's
     * onDestroy clears it.
     */
    private static SplashCallback callback;

    /**
     * These static readers expose private fields to code outside the class.
     */
    public static String adIdOf(BaseSplashAdActivity activity) {
        return activity.adId;
    }

    public static String entranceOf(BaseSplashAdActivity activity) {
        return activity.entrance;
    }

    public static boolean resumedOf(BaseSplashAdActivity activity) {
        return activity.resumed;
    }

    public static int showCountOf(BaseSplashAdActivity activity) {
        return activity.showCount;
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Only the fields are updated here; getIntent still returns the original intent, and
        // onCreate's branching does not run again.
        if (intent != null) {
            adId = intent.getStringExtra("Key_s_ID");
            entrance = intent.getStringExtra("Key_s_entrance");
            style = intent.getIntExtra("Key_s_s_style", 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once, at creation; onDestroy uses it to decide whether to log.
        taskRoot = isTaskRoot();
        boolean livesServiceRunning = false;
        final Intent intent = getIntent();
        if(intent != null){
            livesServiceRunning = intent.getBooleanExtra("Key_n_s_s", false);
            adId = intent.getStringExtra("Key_s_ID");
            entrance = intent.getStringExtra("Key_s_entrance");
            style = intent.getIntExtra("Key_s_s_style", 0);
        }
        // With Key_n_s_s false, a non-zero style shows the fallback; style 0 and not task root
        // finishes; style 0 and task root loads the splash. With Key_n_s_s true, the splash always
        // loads.
        if(!livesServiceRunning && style != 0){
            showFallback();

        }else if(!taskRoot && !livesServiceRunning){
            finish();
        }else {
            if (TextUtils.isEmpty(entrance)) {
                entrance = "openappad";
            }

            // requestWindowFeature must run before setContentView, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final int layoutId = getSplashLayoutId();
            // The base getSplashLayoutId returns -1, so the default layout is used unless a
            // subclass returns a positive id.
            if(layoutId <= 0) {
                setContentView(R.layout.commercialize_ad_activity_default_splash);
            }else{
                setContentView(layoutId);
            }
            AppState.getInstance().setLastShowTime(System.currentTimeMillis());
            // The new count is computed before loading but stored after it. For example, a stored
            // 4 becomes 5, and showCountOf already reports 5 during initViews and loadSplash.
            showCount = getShowCount() + 1;
            initViews();
            loadSplash();
            setShowCount(showCount);
        }
    }

    protected int getSplashLayoutId(){
        return -1;
    }

    protected void initViews() {
        adContainer = findViewById(R.id.fl_splash_ad_container);
        logoView = findViewById(R.id.iv_splash_logo);
    }

    protected void loadSplash() {
        requestAd();
    }

    public void requestAd() {
        // Loading is handed to a SplashRunnable posted through SplashAdManager; results come back
        // through the SplashAdListener methods.
        final SplashRunnable splashRunnable = new SplashRunnable(this, 1);
        SplashAdManager.post(splashRunnable);

    }

    @Override
    public void onAdFinished() {
        if (callback != null) {
            callback.onSplashDone();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (adManager != null) {
            adManager.onResume();
        }
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (adManager != null) {
            adManager.onPause();
        }
        // Adds the span since the last onResume; visits of 2 s and 3 s give 5000.
        pageShowTime += System.currentTimeMillis() - resumeTime;
    }

    @Override
    public void onDestroy() {
        // Only an instance that was the task root at creation logs its visible time.
        if(taskRoot) {
            Analytics.track("flashShow", new String[]{"pageShowtime",
                    String.valueOf(pageShowTime)});
        }
        super.onDestroy();
        if (adManager != null) {
            adManager.onDestroy();
        }
        callback = null;
    }

    @Override
    public void onAdError() {

    }

    @Override
    public void onAdShown() {

    }

    /**
     * Defaults for subclasses to override: no ad tags, and a minimum show time of 0.
     */
    public String[] getAdTags(){
        return null;
    }

    protected int getShowCount() {
        return PrefsStore.getInstance().getInt("sp_splash_show_count", 0);
    }

    protected void setShowCount(int showCount) {
        PrefsStore.getInstance().putInt("sp_splash_show_count", showCount);
    }

    @Override
    public void onAdTick(long millisUntilFinished) {

    }

    public long getMinShowTime() {
        return 0;
    }

    /**
     * Has no effect until adManager has been set.
     */
    protected void skipAd() {
        if (adManager != null) {
            adManager.setSkipEnabled(true);
        }
    }

    public static void setCallback(SplashCallback callback) {
        BaseSplashAdActivity.callback = callback;
    }

    @Override
    public abstract void showFallback();

    public interface SplashCallback {
        void onSplashDone();
    }

}
