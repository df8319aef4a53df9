/*
 * Tests the app's start and home flows on Robolectric, beginning from the package's launch Intent.
 * StartTest.follow carries the splash screen on to MainActivity, and the tests then tap cards,
 * dialogs, tabs and settings. Most steps share one pattern: act, advance the main looper, take the
 * next started Intent from the acting activity's shadow, and check its target with opens. strategy
 * changes one backend config value and keeps prompting the app to refetch it until a supplied
 * condition holds. Each test that changes config puts it back in a finally block, so the tests
 * that follow see the default again.
 */
package com.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.StartTest;
import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.mvp.view.dialog.FaceErrorDialog;
import com.evvemex.camera.mvp.view.dialog.UnlockFunDialog;
import com.evvemex.camera.mvp.view.fragment.MainFragment;
import com.evvemex.camera.template.view.TemplateActivity;
import com.evvemex.camera.template.view.gallery.GalleryActivity;

import defaultpackage.AdController;
import defaultpackage.EventBusManager;
import defaultpackage.FaceScanManager;
import defaultpackage.HomeMultiTypeAdapter;
import defaultpackage.InstallTracker;
import defaultpackage.ServiceLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evvemex.camera.template.GalleryTest.assertInWindow;

/** The start and home jobs, from the manifest's launcher on, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Butter Knife's click debounce re-enables through a posted message. */
    @After
    public void idleLast() {
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ShadowChoreographer.setPaused(true);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Advancing the looper clock by two seconds also runs delayed messages posted during
        // setup, not just those that are due right away.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    private static SplashActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher entry, just as a launcher would
        // start the app.
        return start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static MainActivity home() throws Exception {
        // follow is given up to 12000 ms to move the splash on; opens then checks that it started
        // MainActivity.
        return start(MainActivity.class, opens(MainActivity.class, StartTest.follow(launch(), 12000)));
    }

    /** Lets pool threads (real-time timers) and the main looper run. */
    static void idle(long realMillis) throws InterruptedException {
        // Each pass sleeps 50 ms of real time for pool threads, then advances the looper by a
        // second. idle(1000) therefore runs about 20 passes, which moves the looper clock roughly
        // 20 seconds ahead.
        for (long end = System.currentTimeMillis() + realMillis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    static Intent next(Activity activity) {
        // Returns null when nothing was started, which lockedCardUnlocksAfterTheAd relies on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent opens(Class<?> type, Intent intent) {
        // A null Intent fails here with an exception instead of an assertion message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<FaceScanBean> cards(MainActivity main) {
        return ((HomeMultiTypeAdapter) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    /** Taps the item's home card; answers the started screen. */
    private static Intent card(MainActivity main, int itemId) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The loop has no upper bound: if no entry matches, get(i) throws once i runs past the
        // list, and the test fails. Only entries of item type 1 are matched, so an entry of
        // another type with the same id is skipped.
        for (int i = 0; ; i++) {
            if (cards(main).get(i).getItemType() == 1 && cards(main).get(i).getItemId() == itemId) {
                ((RecyclerView) main.findViewById(R.id.recycler_view)).scrollToPosition(i);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                ((RecyclerView) main.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(i).itemView.performClick();
                return next(main);
            }
        }
    }

    private static String action(Intent intent) {
        // Answers the camera action only after confirming that the started screen is
        // TakePhotoActivity.
        return opens(TakePhotoActivity.class, intent).getStringExtra("EXTRA_ACTION");
    }

    /** The server's strategy config changes one switch; the app fetches it until it applies. */
    private static void strategy(String key, int value, BooleanSupplier applied) throws InterruptedException {
        BackendServer.setConfig(String.valueOf(AdController.CONFIG_ID), key, value);
        // A cache duration of zero makes each resume fetch the config again instead of reusing the
        // cached copy.
        InstallTracker.getInstance(RuntimeEnvironment.getApplication()).setCacheDuration(0);
        // Gives the app ten seconds of real time to apply the change, prompting a resume and
        // idling 200 ms on each pass.
        for (long end = System.currentTimeMillis() + 10000; !applied.getAsBoolean(); ) {
            assertTrue(System.currentTimeMillis() < end);
            ServiceLocator.getInstance().onPageResumed();
            idle(200);
        }
        ShadowLooper.idleMainLooper();
    }

    private static Fragment dialog(MainActivity main, Class<?> type) {
        // Dialogs are found by a tag equal to their class name; the result is null while the
        // dialog is not shown.
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void agreementOnFirstLaunchOnly() throws Exception {
        SplashActivity splash = launch();
        // Eight seconds of idling let the splash screen's timers bring up the agreement dialog.
        idle(8000);
        // Each link word of the agreement text opens its page.
        TextView links = (TextView) StartTest.findInDialogs(splash, R.id.textview_click_agree);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("T & Cs", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(links);
        opens(UserPrivacyActivity.class, next(splash));
        assertEquals("Policy", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[1].onClick(links);
        opens(SecurityPrivacyActivity.class, next(splash));
        // Declining the agreement shows a toast and requests no permission.
        StartTest.findInDialogs(splash, R.id.dialog_privacy_agreement_btdisaagreement).performClick();
        assertEquals(splash.getString(R.string.agreement_privacy_toast_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getLastRequestedPermission());

        // The counter is read first, so the checks depend only on how much it changes during this
        // test.
        int agreed = StartTest.agreements;
        // Going on to MainActivity adds exactly one agreement and leads to a permission request.
        opens(MainActivity.class, StartTest.follow(splash, 12000));
        assertEquals(agreed + 1, StartTest.agreements);
        assertNotNull(shadowOf(splash).getLastRequestedPermission());

        // A second launch reaches home without adding another agreement.
        opens(MainActivity.class, StartTest.follow(launch(), 12000));
        assertEquals(agreed + 1, StartTest.agreements);
    }

    @Test
    public void cardsFromConfigOpenTheirFeatures() throws Exception {
        MainActivity main = home();
        assertInWindow(main.findViewById(R.id.recycler_view));
        // The title card, the 17 function cards of config 146 in its order, the news title.
        assertEquals(19, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The first function card, at adapter position 1, has item id 8.
        assertEquals(8, cards(main).get(1).getItemId());

        assertEquals("ACTION_YOUTH", action(card(main, 18)));
        // While interstitials are on, cards 16 and 21 open PhotoSelectActivity and
        // GalleryActivity. Once they are switched off, the same cards open MattingActivity and
        // TemplateActivity directly.
        opens(PhotoSelectActivity.class, card(main, 16));
        opens(GalleryActivity.class, card(main, 21));
        try {
            strategy("interstitial", 0, () -> !AdController.isInterstitialEnabled());
            opens(MattingActivity.class, card(main, 16));
            opens(TemplateActivity.class, card(main, 21));
        } finally {
            // Restores the switch even if an assertion fails, so the other tests start with
            // interstitials on.
            BackendServer.setConfig(String.valueOf(AdController.CONFIG_ID), "interstitial", 1);
        }
        // The popups post the item to open.
        EventBusManager.getInstance().post(new FaceScanBean(7));
        // MainActivity reacts to the event posted on the bus by opening the wallpaper detail
        // screen.
        opens(WallPagerDetailActivity.class, next(main));
    }

    @Test
    public void strategySuspensionStopsTheHomeScreen() throws Exception {
        MainActivity main = home();
        try {
            // isCacheEnabled turning true is taken as the sign that the suspension has applied;
            // after that, PushDialog is showing.
            strategy("suspended", 1, AdController::isCacheEnabled);
            assertNotNull(dialog(main, PushDialog.class));
        } finally {
            BackendServer.setConfig(String.valueOf(AdController.CONFIG_ID), "suspended", 0);
        }
    }

    @Test
    public void lockedCardUnlocksAfterTheAd() throws Exception {
        MainActivity main = home();
        // The locked card starts nothing and shows UnlockFunDialog instead.
        assertNull(card(main, 2));
        ArrayList<View> watch = new ArrayList<>();
        // The watch button is found by its text instead of its id.
        dialog(main, UnlockFunDialog.class).getView().findViewsWithText(watch, main.getText(R.string.unlock_fun_watch), View.FIND_VIEWS_WITH_TEXT);
        watch.get(0).performClick();
        // Finishing the ad opens the feature right away.
        assertEquals("ACTION_GENDER_SWITCH", action(next(main)));
        // The lock state is reloaded, after which the same card opens the feature without the
        // dialog.
        FaceScanManager.getInstance().loadLockedItems();
        assertEquals("ACTION_GENDER_SWITCH", action(card(main, 2)));
    }

    @Test
    public void guideOpensItsFeatureAndBackOffersToStay() throws Exception {
        MainActivity main = home();
        // Idling lets the guide dialog appear before its open button is looked up.
        idle(1000);
        StartTest.findInDialogs(main, R.id.tv_open).performClick();
        assertEquals("ACTION_AGE_CAMERA", action(next(main)));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View quit = StartTest.findInDialogs(main, R.id.tv_quit);
        // The quit button is not visible at first and becomes visible only after idle(2500) below.
        assertNotEquals(View.VISIBLE, quit.getVisibility());
        idle(2500);
        assertEquals(View.VISIBLE, quit.getVisibility());
        quit.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineShowsTheNetworkDialogUntilOnline() throws Exception {
        Intent intent = StartTest.follow(launch(), 12000);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The active network is cleared before MainActivity is built, and the saved info is put
        // back later to bring the app online again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class, intent);
        assertNotNull(dialog(main, FaceErrorDialog.class));
        // While offline, the view pager holds no pages.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.view_pager)).getChildCount());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        idle(2000);
        assertNull(dialog(main, FaceErrorDialog.class));
        assertNotNull(main.findViewById(R.id.recycler_view));
    }

    /** Leaving and coming back to the home page rebuilds its view and its cards. */
    @Test
    public void homePageViewComesBackAfterItsFragmentIsReattached() throws Exception {
        MainActivity main = home();
        MainFragment page = null;
        // The loop keeps the last MainFragment it finds. If there is none, page stays null and the
        // detach below fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                page = (MainFragment) fragment;
            }
        }
        // commitNow runs each transaction immediately, so the view is torn down and rebuilt before
        // the assertions run.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        ShadowLooper.idleMainLooper();
        assertNotNull(page.getView());
        // The rebuilt adapter is filled again, starting with an entry of item type 3.
        assertEquals(3, page.baseAdapter.getData().get(0).getItemType());
    }

    @Test
    public void tabsSwitchAndSettingsPagesOpen() throws Exception {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertInWindow(pager);
        // Tab index i is both the child of the tab layout and the pager item. Ending on tab 0
        // leaves the home tab showing for the steps that follow.
        for (int tab : new int[]{1, 2, 0}) {
            ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(tab).performClick();
            assertEquals(tab, pager.getCurrentItem());
        }
        // A start that asks for a tab shows it once the pages are there.
        MainActivity.startWithTab(main, 2);
        // The new MainActivity is built from the Intent that startWithTab recorded on main, and it
        // must show tab 2 once its pages exist.
        MainActivity tabbed = start(MainActivity.class, opens(MainActivity.class, next(main)));
        assertEquals(2, ((ViewPager) tabbed.findViewById(R.id.view_pager)).getCurrentItem());

        main.findViewById(R.id.iv_setting).performClick();
        SettingActivity settings = start(SettingActivity.class, opens(SettingActivity.class, next(main)));
        settings.findViewById(R.id.about).performClick();
        AboutActivity about = start(AboutActivity.class, opens(AboutActivity.class, next(settings)));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.container_user_privacy).performClick();
        assertPage(R.string.user_agreement_content, start(UserPrivacyActivity.class, next(about)));
        about.findViewById(R.id.container_security_privacy).performClick();
        assertPage(R.string.privacy_policy_content, start(SecurityPrivacyActivity.class, next(about)));
    }

    private static void assertPage(int textRes, Activity page) {
        // Compares the page's text view with the given string resource.
        assertEquals(page.getString(textRes), ((TextView) page.findViewById(R.id.tv_privacy_content)).getText().toString());
    }
}
