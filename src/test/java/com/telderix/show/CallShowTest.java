/*
 * Exercises the call-show screens under Robolectric against a stub backend. It covers the show
 * list and detail, favourites and uploads, the dial pad, the incoming-call screen raised by phone
 * state changes, and the settings tab. Fragments are hosted in a bare FragmentActivity, and lists
 * are measured and laid out by hand before their rows are tapped. Asynchronous work is awaited by
 * idling the main looper, either in a poll or for a fixed stretch of virtual time. Results are
 * read back from ShowSettings, FavouriteManager, CallShowListFragment's list and the intents the
 * activities started.
 */
package com.telderix.show;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.components.CallShowDetailActivity;
import com.components.MyFavoriteActivity;
import com.telderix.show.bean.response.MainClassifyReviewResponse.ShowListBean;
import com.telderix.show.mvp.view.fragment.CallShowFragment;
import com.telderix.show.mvp.view.fragment.CallShowListFragment;
import com.ui.CR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import defaultpackage.AppContext;
import defaultpackage.FavouriteManager;
import defaultpackage.ShowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evvemex.camera.template.GalleryTest.assertInWindow;

@RunWith(RobolectricTestRunner.class)
public class CallShowTest {

    /**
     * The Robolectric application, shared by every screen and broadcast in the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Starts the stub backend the show list is fetched from, then hands the application to
        // AppContext.
        BackendServer.start();
        AppContext.init(app);
    }

    private static ShowListBean show(int id) {
        // The title is "show" plus the id, and the cover and video addresses also end in the id;
        // title and video are what the tests compare.
        return new ShowListBean(id, "show" + id, "http://cdn.example/callshow/cover" + id + ".png",
                "http://cdn.example/callshow/show" + id + ".mp4");
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist as soon as host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Lays the list out and taps the child view of that id in the first row. */
    private static void tapFirst(View root, int listId, int childId) {
        RecyclerView list = root.findViewById(listId);
        // A RecyclerView creates rows only once laid out; exact 1080x1920 specs give it a
        // screen-sized area, so the first row exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A childId of 0 taps the row itself, any other id the view of that id inside it.
        View item = list.getChildAt(0);
        (childId == 0 ? item : item.findViewById(childId)).performClick();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s of real time, running due main looper tasks between checks so
        // posted results land; the short sleep gives background threads time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void listOpensDetailWhereShowIsSetAndLiked() throws Exception {
        FragmentActivity activity = host(new CallShowFragment());
        // The list comes from the backend, which serves three shows.
        waitUntil(() -> CallShowListFragment.getShows().size() == 3);
        assertInWindow(activity.findViewById(R.id.rv_show));
        tapFirst(activity.findViewById(android.R.id.content), R.id.rv_show, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CallShowDetailActivity detail = Robolectric.buildActivity(CallShowDetailActivity.class, intent).setup().get();
        // Set makes the show the current call show and like marks it a favourite; both are checked
        // against the first listed show, whose video is show1's.
        detail.findViewById(R.id.tv_set).performClick();
        detail.findViewById(R.id.iv_like).performClick();
        ShowListBean first = CallShowListFragment.getShows().get(0);
        assertEquals(first.getVideoUrl(), ShowSettings.getCurrentShow().getVideoUrl());
        assertTrue(first.getVideoUrl().endsWith("/callshow/show1.mp4"));
        assertTrue(FavouriteManager.getInstance().isFavourite(first));
    }

    @Test
    public void favouritesAndUploadsOpenAndDelete() {
        // Deleting the first row later leaves "show1", so the list puts show 2, the one added
        // last, first.
        FavouriteManager.getInstance().addFavourite(show(1));
        FavouriteManager.getInstance().addFavourite(show(2));
        // extra_type 0 opens the favourites list and 1 the uploads.
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class,
                new Intent(app, MyFavoriteActivity.class).putExtra("extra_type", 0)).setup().get();
        // 700 ms of virtual time let the delayed list load finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        View root = favourites.findViewById(R.id.fl_content);
        assertInWindow(root.findViewById(R.id.rv_favourite));
        tapFirst(root, R.id.rv_favourite, R.id.iv_review);
        Intent intent = shadowOf(favourites).getNextStartedActivity();
        CallShowDetailActivity detail = Robolectric.buildActivity(CallShowDetailActivity.class, intent).setup().get();
        // A favourite opens with its like button already selected.
        assertTrue(detail.findViewById(R.id.iv_like).isSelected());
        tapFirst(root, R.id.rv_favourite, R.id.tv_delete);
        assertEquals("show1", FavouriteManager.getInstance().getFavourites().get(0).getTitle());
        assertEquals(1, FavouriteManager.getInstance().getFavourites().size());

        // An upload is a local file with id 0 and no cover.
        ShowSettings.saveUploadList(new ArrayList<>(Arrays.asList(new ShowListBean(0, "mine", null, "/sdcard/mine.mp4"))));
        MyFavoriteActivity uploads = Robolectric.buildActivity(MyFavoriteActivity.class,
                new Intent(app, MyFavoriteActivity.class).putExtra("extra_type", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        root = uploads.findViewById(R.id.fl_content);
        tapFirst(root, R.id.rv_favourite, R.id.iv_review);
        // The default of true would surface a missing extra, so false proves an upload previews as
        // not incoming.
        assertFalse(shadowOf(uploads).getNextStartedActivity().getBooleanExtra("extra_incoming", true));
        tapFirst(root, R.id.rv_favourite, R.id.tv_delete);
        assertEquals(0, ShowSettings.getUploadList().size());
        // With the only upload deleted, the empty view shows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void dialPadTypesAndCloses() {
        FragmentActivity activity = host(new CallShowFragment());
        activity.findViewById(R.id.tv_tab_keyboard).performClick();
        // Each key is pressed and released through setPressed rather than clicked; one, star and
        // pound type "1*#".
        for (int id : new int[]{R.id.key_one, R.id.key_star, R.id.key_pound}) {
            View key = activity.findViewById(id);
            key.setPressed(true);
            key.setPressed(false);
        }
        assertEquals("1*#", ((EditText) activity.findViewById(R.id.edt_input)).getText().toString());
        activity.findViewById(R.id.iv_close_keyboard).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_keyboard).getVisibility());
    }

    @Test
    public void phoneStateBroadcastShowsCallShowWhileRinging() {
        // The broadcast is sent and processed first, so the call-state changes set on the shadow
        // TelephonyManager below are observed.
        ShowSettings.setCurrentShow(show(2));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        // Ringing starts the detail screen from the application context, marked as incoming.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallShowDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("extra_incoming", false));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Going idle stops the phone-state listening.
        assertFalse(CR.isPhoneStateListening());

        // With call show disabled, ringing starts nothing.
        ShowSettings.setCallShowEnabled(false);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsCacheSwitchFeedbackAbout() throws Exception {
        // A 2048-byte cache file reads as 2.00K, that is 2048 / 1024.
        java.nio.file.Files.write(new java.io.File(app.getCacheDir(), "clip").toPath(), new byte[2048]);
        FragmentActivity activity = host(new CallShowFragment());
        activity.findViewById(R.id.tv_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView cache = activity.findViewById(R.id.tv_value_cache);
        assertEquals("2.00K", cache.getText().toString());
        activity.findViewById(R.id.settings_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the clear dialog empties the cache, and the value drops to 0.00K.
        dialogView(activity, "cacheDialogFragment").findViewById(R.id.tv_ok).performClick();
        assertEquals("0.00K", cache.getText().toString());

        // Tapping apply turns call show off at once and opens the "close" dialog; cancel turns it
        // back on and the switch shows checked.
        activity.findViewById(R.id.settings_show_apply).performClick();
        assertFalse(ShowSettings.isCallShowEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(activity, "close").findViewById(R.id.tv_cancel).performClick();
        assertTrue(ShowSettings.isCallShowEnabled());
        assertTrue(((android.widget.Switch) activity.findViewById(R.id.settings_apply_switch)).isChecked());

        // Feedback goes through a chooser wrapping a SENDTO intent with a mailto Uri.
        activity.findViewById(R.id.feedback).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        activity.findViewById(R.id.about).performClick();
        assertEquals(com.components.AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static View dialogView(FragmentActivity activity, String tag) {
        // The first fragment is CallShowFragment; its dialogs live in its child fragment manager,
        // found by tag.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        return page.getChildFragmentManager().findFragmentByTag(tag).getView();
    }
}
