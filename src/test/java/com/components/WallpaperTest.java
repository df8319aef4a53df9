/*
 * Tests the wallpaper screens against a BackendServer started before each test: the home tab's
 * grid, a category's grid, the detail pager, save and set from its function panel, likes in the
 * favourites grid, and the live wallpaper service. setUp also initialises AppContext and turns
 * interstitials off, which one test turns back on. Screens are built from the intents earlier
 * screens record, and grids are laid out by hand at 1080 by 1920 so their rows exist as children
 * to click. waitUntil bridges work on other threads by idling the main looper until a condition
 * holds.
 */
package com.components;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.WallPaperBean;
import com.evvemex.camera.mvp.view.fragment.WallpaperFavoriteFragment;
import com.evvemex.camera.mvp.view.fragment.WallpaperFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import defaultpackage.AdController;
import defaultpackage.AppContext;
import defaultpackage.LiveWallpaperHelper;
import defaultpackage.WallPaperPagerAdapter;
import defaultpackage.WallpaperManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evvemex.camera.template.GalleryTest.assertInWindow;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The Robolectric application of the running test, used as context for intents, managers and
     * shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppContext.init(app);
        // With interstitials off, the home grid's twelfth cell opens the category screen;
        // interstitialModeTwelfthCellOpensDetail turns them on.
        AdController.set("interstitial", false);
    }

    /**
     * Polls for up to 10 seconds of real time; each turn runs the main looper's due work and
     * sleeps 20 ms so work on other threads can progress, and the first check after the deadline
     * fails with "timed out".
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Forces an exact 1080 by 1920 pixel layout so a RecyclerView binds its rows as children
     * before getChildAt is used.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Waits for the grid of that id to show its wallpapers, lays it out and taps the cell. */
    private static void tapCell(View root, int gridId, int count, int position) throws InterruptedException {
        RecyclerView grid = root.findViewById(gridId);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        layOut(grid);
        // getChildAt counts laid-out rows, which match adapter positions only while the grid is
        // unscrolled.
        grid.getChildAt(position).performClick();
    }

    private static FragmentActivity host(Fragment fragment) {
        // The fragment goes into a bare FragmentActivity's content view; commitNow means its view
        // exists when this returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Opens the detail pager of category 0 at that position, as the category screen does. */
    private WallPagerDetailActivity detail(int position) throws InterruptedException {
        // Category 0 holds 13 wallpapers; the tapped cell's intent builds the detail screen, whose
        // pager is waited for, checked to lie in the window and laid out.
        WallpaperActivity category = Robolectric.buildActivity(WallpaperActivity.class,
                new Intent(app, WallpaperActivity.class).putExtra("extra_type", 0)).setup().get();
        tapCell(category.getWindow().getDecorView(), R.id.rv_wallpaper, 13, position);
        Intent intent = shadowOf(category).getNextStartedActivity();
        WallPagerDetailActivity activity = Robolectric.buildActivity(WallPagerDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_wallpaper);
        waitUntil(() -> pager.getAdapter() != null);
        assertInWindow(pager);
        layOut(pager);
        return activity;
    }

    /** Taps save or set in the function panel of the detail screen. */
    private static void tapFunction(WallPagerDetailActivity activity, int id) throws InterruptedException {
        activity.findViewById(R.id.tv_function).performClick();
        // Idling lets the panel's fragment transaction run before the fragment is looked up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("WallPaperFunctionFragment");
        panel.getView().findViewById(id).performClick();
    }

    /** Taps the twelfth cell of the wallpaper tab's first grid and gives the screen it opens. */
    private static Intent tapTwelfthCell() throws InterruptedException {
        FragmentActivity activity = host(WallpaperFragment.newInstance());
        View root = activity.findViewById(android.R.id.content);
        // rv_review is polled for, since it may not be in the fragment's view as soon as the
        // fragment is added.
        waitUntil(() -> root.findViewById(R.id.rv_review) != null);
        // The home grid stops at 12 of the 13 wallpapers of category 0.
        tapCell(root, R.id.rv_review, 12, 11);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoryGridShowsTwelveAndMoreOpensCategory() throws Exception {
        Intent intent = tapTwelfthCell();
        assertEquals(WallpaperActivity.class.getName(), intent.getComponent().getClassName());
        WallpaperActivity category = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        RecyclerView grid = category.findViewById(R.id.rv_wallpaper);
        // The category screen lists all 13 wallpapers, against the 12 of the home grid.
        waitUntil(() -> grid.getAdapter().getItemCount() == 13);
        assertInWindow(grid);
    }

    /** With interstitials on (the ad data file) the twelfth cell is a wallpaper like the others. */
    @Test
    public void interstitialModeTwelfthCellOpensDetail() throws Exception {
        AdController.set("interstitial", true);
        Intent intent = tapTwelfthCell();
        assertEquals(WallPagerDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Position 11 counts from 0, so the intent opens the detail at the twelfth wallpaper.
        assertEquals(11, intent.getIntExtra("extra_position", -1));
    }

    @Test
    public void tapOpensDetailAtWallpaperAndSwipeMovesOn() throws Exception {
        WallPagerDetailActivity activity = detail(5);
        assertEquals(5, activity.getCurrentPosition());
        ViewPager pager = activity.findViewById(R.id.vp_wallpaper);
        pager.beginFakeDrag();
        // Drags the content 700 pixels to the left, toward the next page.
        pager.fakeDragBy(-700);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, activity.getCurrentPosition());
        // The adapter's wallpaper at page 6 must report position 6, so pages and positions line up
        // after the swipe.
        assertEquals(6, ((WallPaperPagerAdapter) pager.getAdapter()).getWallPaper(6).getPosition());
    }

    @Test
    public void saveWritesImage() throws Exception {
        tapFunction(detail(2), R.id.tv_save);
        // The saved file is named after category 0 and position 2 under DCIM/Wallpaper and must
        // match 3.png of the backend data byte for byte.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Wallpaper/wallpaper_0_2.png");
        waitUntil(saved::exists);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/files/wallpaper/3.png")), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void setAppliesSystemWallpaper() throws Exception {
        tapFunction(detail(0), R.id.tv_set);
        android.app.WallpaperManager system = android.app.WallpaperManager.getInstance(app);
        // The system bitmap is polled for, then only its top-left pixel is compared with a fixed
        // colour.
        waitUntil(() -> shadowOf(system).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap bitmap = shadowOf(system).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM);
        assertEquals(Color.rgb(46, 125, 50), bitmap.getPixel(0, 0));
    }

    @Test
    public void likeShowsInFavouritesAndDeleteRemoves() throws Exception {
        WallPagerDetailActivity activity = detail(1);
        activity.findViewById(R.id.tv_like).performClick();
        WallpaperManager manager = WallpaperManager.getInstance(app);
        // The like is stored at once: the status for category 0, position 1 reads STATUS_LIKE with
        // no idling after the click.
        assertEquals(WallpaperManager.STATUS_LIKE, manager.getStatus(0, 1));

        FragmentActivity favourites = host(WallpaperFavoriteFragment.newInstance());
        View root = favourites.findViewById(android.R.id.content);
        // Idling 700 ms of looper time lets any work the favourites fragment posts within that
        // span run before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        RecyclerView grid = root.findViewById(R.id.rv_favourite);
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertInWindow(grid);
        layOut(grid);
        // Deleting the one favourite must empty the grid, show the empty layout and set the status
        // back to STATUS_NONE, all without idling.
        grid.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(WallpaperManager.STATUS_NONE, manager.getStatus(0, 1));
    }

    @Test
    public void liveWallpaperServiceStarts() throws Exception {
        LiveWallpaperService.startWallpaperService();
        // The service's intent is read from the application's shadow, so startWallpaperService
        // must start it through the application.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LiveWallpaperService.class.getName(), started.getComponent().getClassName());
        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class, started).create().get();
        assertTrue(service.onCreateEngine() != null);
        // The system picker sets the component; from then on the splash sees the wallpaper active.
        assertFalse(LiveWallpaperHelper.isWallpaperActive(app));
        // setWallpaperComponent requires SET_WALLPAPER_COMPONENT, so the permission is granted
        // first.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        android.app.WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
        assertTrue(LiveWallpaperHelper.isWallpaperActive(app));
    }
}
