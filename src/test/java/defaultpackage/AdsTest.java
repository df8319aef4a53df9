/*
 * Runs the ad screens and reports under Robolectric against the stub AdServer. It covers the coin
 * download task, the reward video screen, the coin bar, the splash and switch ads, and statistics
 * and start-up uploads. Ads are hand-built StyleAdEntity values for one template package, and
 * screens are started with the extras the SDK uses. Countdowns and timers are passed by advancing
 * virtual time with the main looper's idleFor. Everything sent out is checked by polling what
 * AdServer received on a path, through claimed, tracked and waitUntil.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.components.SplashSwitchAdActivity;
import com.ui.BaseSplashAdActivity;
import com.google.gson.JsonObject;
import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.view.ToCoinDownloadAdActivity;
import com.to.tosdk.activity.view.ToRewardAdActivity;
import com.to.tosdk.widget.CoinBottomAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.coin.download.CoinDownloadFragment;
import backend.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The package the ads advertise; the package-added broadcast below names it, so the download
     * task sees the app installed.
     */
    private static final String APP = "com.evvemex.camera.template.holiday";

    /**
     * The package is APP, and the download path points at that package's apk in the stub store;
     * the other fields take the given id and fixed text.
     */
    private static StyleAdEntity appAd(String id) {
        StyleAdEntity ad = new StyleAdEntity();
        ad.WWwwWwwW = id;
        ad.wwwWwWWw = "Holiday frames";
        ad.wwWWWWwW = "Frames for every holiday";
        ad.packageName = APP;
        ad.downloadUrl = "/store/templates/" + APP + ".apk";
        return ad;
    }

    /** The coin download screen as the ad SDK starts it: a new ad in adRequests, named with its rewards by the Intent. */
    private static ActivityController<ToCoinDownloadAdActivity> coinScreen(String id, boolean needCommitCoin, Integer... coins) {
        // The screen finds its request by args_index, the position just appended to the static,
        // shared adRequests list. It reads one reward per step from args_coin, in order.
        ToCoinDownloadAdActivity.adRequests.add(new CoinAdRequest("coin_download", appAd(id), "Holiday", "Holiday frames"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToCoinDownloadAdActivity.class)
                .putExtra("args_index", ToCoinDownloadAdActivity.adRequests.size() - 1)
                .putIntegerArrayListExtra("args_coin", new ArrayList<>(Arrays.asList(coins)))
                .putExtra("args_need_commit_coin", needCommitCoin);
        return Robolectric.buildActivity(ToCoinDownloadAdActivity.class, intent).setup();
    }

    /** Download, install, open and try-play each claim their reward; the third is over the daily cap. */
    @Test
    public void coinDownloadWalksStepsAndClaims() {
        // Rewards of 100 and 200, then one above AdServer.DAILY_CAP, so the third claim goes over
        // the cap.
        ActivityController<ToCoinDownloadAdActivity> host = coinScreen("download1", true, 100, 200, AdServer.DAILY_CAP + 1);
        CoinDownloadFragment fragment = (CoinDownloadFragment) host.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, fragment.currentStep);
        assertEquals("Holiday frames", fragment.adTitleView.getText().toString());

        // Step 1 downloads the apk and hands it to the installer through a content Uri, leaving
        // the task at step 3.
        click(fragment.getView(), R.id.ll_step_1_action);
        waitUntil(() -> fragment.currentStep == 3);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        // The package-added broadcast for APP moves the task to step 4 and commits 100 coins.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APP)));
        waitUntil(() -> fragment.currentStep == 4 && claimed(100));

        // Step 2 moves to step 5 and commits 200.
        click(fragment.getView(), R.id.ll_step_2_action);
        waitUntil(() -> fragment.currentStep == 5 && claimed(200));

        // Try-play: tap, leave for 61 s of virtual time, come back; the absence moves the task to
        // step 6.
        click(fragment.getView(), R.id.ll_step_3_action);
        host.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.resume();
        assertEquals(6, fragment.currentStep);
        // The third reward is over the cap, so the button shows the over-cap label, and the screen
        // finishes.
        waitUntil(() -> "领取超额".contentEquals(fragment.coinStep3View.getText()));
        assertTrue(host.get().isFinishing());
    }

    /** Restored after the process was killed, the screen names an ad no longer in adRequests: it closes without a crash. */
    @Test
    public void coinScreenWithItsAdGoneCloses() {
        // An args_index equal to the list size names no entry, like an index kept from before the
        // process died.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToCoinDownloadAdActivity.class)
                .putExtra("args_index", ToCoinDownloadAdActivity.adRequests.size())
                .putIntegerArrayListExtra("args_coin", new ArrayList<>(Arrays.asList(1, 2, 3)));
        ToCoinDownloadAdActivity activity = Robolectric.buildActivity(ToCoinDownloadAdActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    /** A short absence without a tap on try-play does not count later (the timer is reset). */
    @Test
    public void tryPlayNeedsFreshTap() {
        ActivityController<ToCoinDownloadAdActivity> host = coinScreen("download2", false, 1, 2, 3);
        CoinDownloadFragment fragment = (CoinDownloadFragment) host.get().getSupportFragmentManager().getFragments().get(0);
        // applyStep(5) jumps straight to the try-play step.
        fragment.applyStep(5);
        click(fragment.getView(), R.id.ll_step_3_action);
        // The first pause and resume use up the tap. The 61 s then pass while the screen is shown,
        // so the second absence has no fresh tap and the step stays at 5.
        host.pause();
        host.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.pause();
        host.resume();
        assertEquals(5, fragment.currentStep);
    }

    /** An unlock with a reward video ready opens the reward screen: it counts down 18 s, gives the reward (the unlock runs), then may be closed. */
    @Test
    public void rewardScreenCountsDownAndReports() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StyleAdEntity ad = appAd("reward1");
        // The entity gets a video address, and the slot becomes PermissionFlow's static reward
        // video for the unlock to show.
        ad.WWWwWWWw = "http://127.0.0.1/video.mp4";
        PermissionFlow.rewardVideo = new AdSlot("reward", ad);
        final boolean[] rewarded = {false};
        // requestAndRun must return true here; the task only records that the unlock ran.
        assertTrue(new PermissionFlow(host, 1024L, "unlockFuncad", null).requestAndRun(host, new DelayedTask(1) {
            @Override
            public void run() {
                rewarded[0] = true;
            }
        }));
        ToRewardAdActivity activity = Robolectric.buildActivity(ToRewardAdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The test fires the video's onPrepared itself, which starts the countdown.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals("18s", activity.topCountdownView.getText().toString());
        assertEquals(View.GONE, activity.closeView.getVisibility());
        // After 18 s of virtual time the reward has run and the close button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
        assertTrue(rewarded[0]);
        assertEquals(View.VISIBLE, activity.closeView.getVisibility());
        // The reward is reported to AdServer's track path as AD_REWARD.
        waitUntil(() -> tracked("AD_REWARD"));
        click(activity.getWindow().getDecorView(), R.id.top_close_iv);
        assertTrue(activity.isFinishing());
    }

    /** The coin button opens after the countdown and claims the second reward. */
    @Test
    public void coinBarCountsDownAndClaims() {
        ToCoinDownloadAdActivity activity = Robolectric.buildActivity(ToCoinDownloadAdActivity.class).setup().get();
        // The bar is built by hand, finished inflating and set as the screen's whole content.
        CoinBottomAdView bar = new CoinBottomAdView(activity, null);
        bar.onFinishInflate();
        activity.setContentView(bar);
        AdSlot slot = new AdSlot("coin_video", appAd("bar1"));
        // The controller sends its events to the bar. Rewards 300 and 50 are bound: the subtitle
        // names 300, while the coin button claims 50.
        AdControllerImpl controller = new AdControllerImpl(activity, slot.getSlotId(), slot.getEntity(), 3);
        controller.eventListener = bar;
        bar.bindAd(controller, slot, Arrays.asList(300, 50), true);
        assertTrue(bar.actionSubTitle.getText().toString().contains("300"));
        assertTrue(!bar.coinImage.isEnabled());
        // The coin button stays disabled until 18 s of virtual time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
        assertTrue(bar.coinImage.isEnabled());
        bar.coinImage.performClick();
        assertEquals("已领取", bar.coinText.getText().toString());
        waitUntil(() -> claimed(50));
    }

    /** The splash asks for its ad; the ad finishes by itself and the splash goes on (showFallback). */
    @Test
    public void splashAdFinishesAndSplashGoesOn() {
        // After setup and one idle, the ad manager exists and showFallback has been called.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.adManager != null && splash.wentOn);
    }

    /**
     * Records the base splash's call to showFallback instead of going on to another screen.
     */
    public static class Splash extends BaseSplashAdActivity {
        boolean wentOn;

        @Override
        public void showFallback() {
            wentOn = true;
        }
    }

    /** The switch ad closes itself after 3 s. */
    @Test
    public void switchAdClosesOnItsOwn() {
        SplashSwitchAdActivity activity = Robolectric.buildActivity(SplashSwitchAdActivity.class).setup().get();
        assertTrue(!activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    /** The daily-active report and the ad install events reach the collector. */
    @Test
    public void statisticsReachServer() {
        // Robolectric counts time 0 as today; the last report was two days ago.
        AppContext.get().getSharedPreferences("upload_config", 0).edit().putLong("last_active_time", System.currentTimeMillis() - 2 * 86400000L).commit();
        // With the last report two days old, a flush sends a daily-active report.
        UploadEventManager.getInstance().flush();
        waitUntil(() -> !AdServer.received("/collector/collector/dayAlive/v2").isEmpty());
        DownloadReporter.reportInstalled(new CoinAdRequest("coin_download", appAd("stat1"), "Holiday", "Holiday frames"));
        // The install report is sent after a delay, so 10 s of virtual time are idled before
        // polling for the download list tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> AdServer.received("/collector/collector/adInstall").toString().contains("_tosdk_downloadList"));
    }

    /** The ad SDK starts once the first screen has settled and sends the ad events waiting so far, without the batch delay. */
    @Test
    public void startUpSendsWaitingEvents() {
        // A click event waits in the cache before anything starts; setting up a first activity
        // starts the SDK, which sends it.
        UploadEventManager.getInstance().cacheClick("start", "to_reward", "start1", 1, "", "");
        Robolectric.buildActivity(Activity.class).setup();
        waitUntil(() -> AdServer.received("/collector/collector/adClick").toString().contains("_tosdk_rewardVideo"));
    }

    /** The start-up schedules the daily reset; each midnight it sends the day's active report and waits for the next. */
    @Test
    public void dailyResetReportsAndReschedules() {
        // pending is cleared first, so the wait proves the start-up set it again.
        AppState.pending = false;
        Robolectric.buildActivity(Activity.class).setup();
        waitUntil(() -> AppState.pending);
        // For each of two days, one day of virtual time must bring more daily-active reports than
        // before it.
        for (int day = 0; day < 2; day++) {
            int reports = AdServer.received("/collector/collector/dayAlive/v2").size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
            waitUntil(() -> AdServer.received("/collector/collector/dayAlive/v2").size() > reports);
        }
    }

    private static boolean claimed(int coins) {
        // True if any commit body received so far carries exactly that coin count.
        for (JsonObject body : AdServer.received("/coin/commit")) {
            if (body.get("coins").getAsInt() == coins) {
                return true;
            }
        }
        return false;
    }

    private static boolean tracked(String event) {
        for (JsonObject body : AdServer.received("/coin/track")) {
            if (event.equals(body.get("event").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static void click(View root, int id) {
        // One second of virtual time runs the work the previous step posted before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(id).performClick();
    }

    /**
     * The same poll as CallShowTest's, but an interrupt becomes an assertion failure, so callers
     * need no throws clause.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
