/*
 * Walks the template screens as a user would: the category screen with its tabs and grids, the
 * detail pager, the store, and downloads started from a detail page or a grid cell. setUp pauses
 * frames, waits for the store load and removes templates 40111 and 40112 from MagazineCache, so
 * every test starts with both undownloaded. Helpers start activities and click with fixed slices
 * of looper time so posted work runs between steps. watchVideo presses through the reward dialog
 * that must come before a download. Two tests host TemplateDetailFragment alone in a plain
 * activity to check it after its screen is destroyed, or with a bean that has no package.
 */
package com.evvemex.camera.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.VideoAdConfirmDialog;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.StoreMoreActivity;
import com.evvemex.camera.template.view.TemplateActivity;
import com.evvemex.camera.template.view.TemplateDetailActivity;
import com.evvemex.camera.template.view.TemplateDetailFragment;
import com.evvemex.camera.template.view.TemplateStoreActivity;
import com.evvemex.camera.template.view.collage.CollageActivity;
import com.evvemex.camera.template.view.gallery.GalleryActivity;

import defaultpackage.ActivityRegistry;
import defaultpackage.DownloadManager;
import defaultpackage.EventBusManager;
import defaultpackage.MagazineCache;
import defaultpackage.ModuleEvent;
import defaultpackage.StoreManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import static com.evvemex.camera.template.GalleryTest.assertInWindow;

/**
 * The category screen started as the home screen starts it, its grids, the detail pager and the
 * template downloads from both.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        StoreManager.getInstance().startLoad();
        waitFor(() -> StoreManager.getInstance().findModuleById("401") != null);
        // The grid test downloads 40111 and the detail test 40112; clearing both keeps a download
        // from an earlier test from changing the buttons.
        MagazineCache.getInstance().deleteByPackage(StoreManager.getInstance().findBean("40111").getPkgName());
        MagazineCache.getInstance().deleteByPackage(StoreManager.getInstance().findBean("40112").getPkgName());
    }

    @After
    public void tearDown() {
        // Removes the CollageActivity mapping that the grid test registers under 5, since the
        // registry is a singleton and would carry it into later tests.
        ActivityRegistry.getInstance().unregister(5);
    }

    /**
     * Unlike the other classes' versions, each round sleeps first and then moves the main looper
     * 10 ms, up to 500 rounds, before asserting.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    private static <T extends FragmentActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Work that the first 50 ms posts gets a second 50 ms slice to run in, so pages and their
        // grids exist before the test reads them.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static View click(View view) {
        // The click is followed by 50 ms of looper time so the work it posts has run before the
        // next step; the view is returned for later clicks.
        view.performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return view;
    }

    /** The page a FragmentPagerAdapter made for the position. */
    private static View page(FragmentActivity activity, int pagerId, int position) {
        // A FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". A page
        // not yet made gives null here and the call fails.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    /** Plays the reward video the confirmation dialog offers. */
    private static void watchVideo(FragmentActivity activity) {
        // The dialog is found by its class name tag, and the third child of its root view is the
        // control pressed to play.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(VideoAdConfirmDialog.class.getName());
        ((ViewGroup) dialog.getView()).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryScreenShowsTabsAndGridsAndOpensDetailAtTheTemplate() {
        Activity home = Robolectric.setupActivity(Activity.class);
        // The screen is started as the home screen starts it, and the intent that was recorded is
        // then built into a real activity.
        TemplateActivity.startTemplate(home, "Middle");
        TemplateActivity screen = start(TemplateActivity.class, shadowOf(home).getNextStartedActivity());
        TabLayout tabs = screen.findViewById(R.id.tab_wallpaper);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Holiday", tabs.getTabAt(1).getText());
        RecyclerView grid = page(screen, R.id.viewpager, 0).findViewById(R.id.recycler_view);
        assertInWindow(grid);
        // The first tab's grid shows "Three Frames" in its second cell.
        assertEquals("Three Frames", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name)).getText());
        grid = page(screen, R.id.viewpager, 1).findViewById(R.id.recycler_view);
        // The first icon on the "Holiday" tab opens the detail pager at position 2; the indicator
        // counts from 1, so it reads "3/3".
        click(grid.getChildAt(0).findViewById(R.id.iv_icon));
        TemplateDetailActivity pager = start(TemplateDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("3/3", ((TextView) pager.findViewById(R.id.tv_indicator)).getText().toString());
        assertEquals("Holiday", ((TextView) page(pager, R.id.view_pager, 2).findViewById(R.id.sticker_name)).getText());
    }

    @Test
    public void detailDownloadsAfterTheVideoShowsProgressThenAppliesInTheGallery() throws Exception {
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        // The test expects the pager to open on position 1, which is the page read next.
        TemplateDetailActivity.startDetail(home, 0, 1, "AllTemplate");
        TemplateDetailActivity pager = start(TemplateDetailActivity.class, shadowOf(home).getNextStartedActivity());
        View page = page(pager, R.id.view_pager, 1);
        assertInWindow(pager.findViewById(R.id.view_pager));
        View download = click(page.findViewById(R.id.iv_category_download));
        watchVideo(pager);
        // After the video, the page shows its progress view while the download runs.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_view).getVisibility());
        StoreOnlineBean bean = StoreManager.getInstance().findBean("40112");
        // The download button appearing again marks the end of the download, followed by the
        // success toast and a cache entry.
        waitFor(() -> download.getVisibility() == View.VISIBLE);
        assertEquals(pager.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        assertTrue(MagazineCache.getInstance().hasPackage(bean.getPkgName()));
        // Once the template is installed, the same button opens the gallery with the template in
        // the extra instead of downloading.
        click(download);
        Intent edit = shadowOf(pager).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(bean.getPkgName(), ((StoreOnlineBean) edit.getSerializableExtra("com.photolab.camera.extra.EXTRA_DATA")).getPkgName());
    }

    /** The detail page of the template, alone in a screen. */
    private static ActivityController<FragmentActivity> detail(StoreOnlineBean bean) {
        // A plain FragmentActivity hosts only the detail fragment. commitNow creates the
        // fragment's view at once, and the two idles let its posted setup run.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TemplateDetailFragment.newInstance(bean, "AllTemplate")).commitNow();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return screen;
    }

    /** A template whose package the backend does not have; the screen is closed before the failure shows. */
    @Test
    public void detailClosedWhileItsDownloadFailsStaysQuiet() throws Exception {
        // Only name, pkgName and downUrl are set; downUrl names a file the backend does not have,
        // so the download ends in failure.
        StoreOnlineBean bean = StoreOnlineBean.parse(new JSONObject().put("name", "Gone")
                .put("pkgName", "com.evvemex.camera.template.gone")
                .put("downUrl", "/store/templates/com.evvemex.camera.template.gone.apk"), null);
        ActivityController<FragmentActivity> screen = detail(bean);
        click(screen.get().findViewById(R.id.iv_category_download));
        watchVideo(screen.get());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.progress_view).getVisibility());
        // The failure is recorded first, then the screen is destroyed, and two seconds of looper
        // time let any delayed failure handling run with the screen gone. The test passes when
        // nothing throws.
        waitFor(() -> DownloadManager.getInstance().getStatus(bean.getPkgName()) == DownloadManager.STATUS_FAILED);
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Hears the handlers that threw on an event. */
    public static class Thrown {
        /**
         * Filled from the SubscriberExceptionEvent that EventBus posts when a subscriber throws
         * while handling an event.
         */
        final List<Throwable> errors = new ArrayList<>();

        @Subscribe
        public void onThrown(SubscriberExceptionEvent event) {
            errors.add(event.throwable);
        }
    }

    @Test
    public void detailOfATemplateWithoutPackageIgnoresInstalls() {
        // A bean with no fields set has no package, and the posted install event names template
        // 40111's package.
        ActivityController<FragmentActivity> screen = detail(new StoreOnlineBean());
        Thrown thrown = new Thrown();
        EventBusManager.getInstance().register(thrown);
        try {
            EventBusManager.getInstance().post(new ModuleEvent(1, StoreManager.getInstance().findBean("40111").getPkgName()));
        } finally {
            EventBusManager.getInstance().unregister(thrown);
            screen.pause().stop().destroy();
        }
        // An empty list is compared rather than checking the size, so a failure prints the errors
        // that were caught.
        assertEquals(new ArrayList<Throwable>(), thrown.errors);
    }

    @Test
    public void gridDownloadsAfterTheVideoThenAppliesInTheOpenCollage() throws Exception {
        // An intent with no extras opens the category screen with its default first tab.
        TemplateActivity screen = start(TemplateActivity.class, new Intent());
        RecyclerView grid = page(screen, R.id.viewpager, 0).findViewById(R.id.recycler_view);
        assertInWindow(grid);
        View download = grid.getChildAt(0).findViewById(R.id.store_download_layout);
        click(download);
        watchVideo(screen);
        // Waits until 40111, the first cell's template, counts as installed.
        waitFor(() -> StoreManager.isInstalled(StoreManager.getInstance().findBean("40111")));
        // With CollageActivity registered under 5, the second click starts it with
        // FLAG_ACTIVITY_CLEAR_TOP as its only flag.
        ActivityRegistry.getInstance().register(5, CollageActivity.class);
        click(download);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, edit.getFlags());
    }

    @Test
    public void storeOpensTheMorePageOfACategory() {
        TemplateStoreActivity store = start(TemplateStoreActivity.class, new Intent());
        assertInWindow(store.findViewById(R.id.content));
        // A template never downloaded offers itself for free.
        assertEquals(store.getString(R.string.store_free), ((TextView) store.findViewById(R.id.store_download)).getText().toString());
        // The "more" title opens StoreMoreActivity, which shows the category's name, "Classic", at
        // its top.
        click(store.findViewById(R.id.title_more));
        Intent more = shadowOf(store).getNextStartedActivity();
        StoreMoreActivity page = start(StoreMoreActivity.class, more);
        assertEquals("Classic", ((TextView) page.findViewById(R.id.filter_store_top_name)).getText());
    }
}
