/*
 * Robolectric tests for the clothing, exotic-blend, online hairstyle and local hairstyle report
 * screens. setUp starts the backend, initialises the app context and writes a plain 200x240 PNG
 * whose path is the photo. Some screens are started from Intents built by scanned. Others start
 * from what scannedBy captures after running a real ScanningActivity on the photo. item lays a
 * list out at a chosen width so one of its items can be tapped, and shownPath reports the file a
 * shown bitmap came from. Tests wait until that path names the expected template result.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.ScanInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import defaultpackage.AppContext;
import defaultpackage.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report screens III (clothing, exotic blend, hairstyles), each started with the Intent
 * ScanningActivity builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreens3Test {

    private String photo;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        // Nothing is drawn, so the photo is one flat colour; only its size and path matter to
        // these screens.
        BufferedImage image = new BufferedImage(200, 240, BufferedImage.TYPE_INT_RGB);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        ImageIO.write(image, "png", file);
        photo = file.getAbsolutePath();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once 10 s have passed. Until then, each pass runs the main
            // looper and sleeps 20 ms so background work can post its results.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** What ScanningActivity.openReport sends on to the action's report. */
    private Intent scanned(Class<?> screen) {
        // Every screen here is started unlocked and with a single photo.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("EXTRA_FROM", "Home")
                .putExtra("EXTRA_STATISTIC_PREFIX", "Home").putExtra("EXTRA_LOCK_FUN", true)
                .putExtra("EXTRA_KEY_SCAN_INFO", new ScanInfo(Collections.singletonList(photo)))
                .putExtra("EXTRA_IMG_PATH", photo);
    }

    /** The report that ScanningActivity opens once it has scanned the photo, as the camera starts it. */
    private Intent scannedBy(String action) throws InterruptedException {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity stands in for the camera. ScanningActivity.start launches from it, and
        // the Intent it fires is used to build the scanning screen.
        ScanningActivity.start(camera, action, photo, photo, "HomepageCard", "Home", true);
        ScanningActivity scan = Robolectric.buildActivity(ScanningActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        // peek leaves the started Intent queued, so the wait does not use it up. The next line
        // then takes it off the queue.
        waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return shadowOf(scan).getNextStartedActivity();
    }

    /** Lays the list out this wide and returns the item view at the position. */
    private static View item(RecyclerView list, int position, int width) {
        // The width sets how many items fit. 1080 lays out many; 60 lets only a few fit, so the
        // last visible position shows where the list is scrolled. The method returns null if the
        // position was not laid out, and callers that chain performClick would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 300);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String shownPath(ImageView view) {
        // Returns null when nothing is shown. Otherwise the drawable is assumed to be a
        // BitmapDrawable.
        return view.getDrawable() == null ? null
                : shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    @Test
    public void clothingSwitchesTabs() throws Exception {
        ClothingReportActivity screen = Robolectric.buildActivity(ClothingReportActivity.class,
                scanned(ClothingReportActivity.class)).setup().get();
        // Each template list holds four templates once loaded.
        waitUntil(() -> screen.mRvTemplate.getAdapter().getItemCount() == 4);
        assertTrue(ReportScreensTest.inWindow(screen.mIvEffect));
        // Tab 1 is the list whose results are named clothing_female. Its item 2 is tapped.
        screen.mTabLayout.getTabAt(1).select();
        item(screen.mRvTemplate, 2, 1080).performClick();
        // String.valueOf turns a null path into "null", so contains cannot throw while no image is
        // shown yet.
        waitUntil(() -> String.valueOf(shownPath(screen.mIvEffect)).contains("clothing_female2"));
        screen.mTabLayout.getTabAt(0).select();
        // Tab 0 shows the uploaded photo itself again.
        assertEquals(photo, shownPath(screen.mIvEffect));
        screen.mTabLayout.getTabAt(1).select();
        // The female list comes back scrolled to its own selection, shown again.
        item(screen.mRvTemplate, 2, 60);
        assertEquals(2, ((LinearLayoutManager) screen.mRvTemplate.getLayoutManager()).findLastVisibleItemPosition());
        // The female result must be shown again once loading has stopped.
        waitUntil(() -> !screen.mIsLoading && String.valueOf(shownPath(screen.mIvEffect)).contains("clothing_female2"));
    }

    @Test
    public void exoticBlendShowsATemplateResult() throws Exception {
        ExoticBlendReportActivity screen = Robolectric.buildActivity(ExoticBlendReportActivity.class,
                scanned(ExoticBlendReportActivity.class)).setup().get();
        waitUntil(() -> screen.mRvTemplate.getAdapter().getItemCount() == 4);
        assertTrue(ReportScreensTest.inWindow(screen.mIvEffect));
        // Item 1 of the default list yields the exotic_male1 result.
        item(screen.mRvTemplate, 1, 1080).performClick();
        waitUntil(() -> String.valueOf(shownPath(screen.mIvEffect)).contains("exotic_male1"));
        assertEquals(View.GONE, screen.mReportMaskLayout.getVisibility());
    }

    @Test
    public void onlineHairstyleShowsAResultPerStyle() throws Exception {
        Intent report = scannedBy("ACTION_HAIR_STYLE");
        // The scan hands the report exactly one result.
        assertEquals(1, report.getParcelableArrayListExtra("EXTRA_KEY_RESULT").size());
        HairStyleOnlineReportActivity screen = Robolectric.buildActivity(HairStyleOnlineReportActivity.class, report).setup().get();
        // The default style's result replaces the photo, then each style tapped gets its own.
        waitUntil(() -> !photo.equals(shownPath(screen.mIvUser)) && !screen.blocked);
        assertTrue(ReportScreensTest.inWindow(screen.mIvUser));
        // Kept so that the next wait can check by reference that a new bitmap replaced it.
        Bitmap first = ((BitmapDrawable) screen.mIvUser.getDrawable()).getBitmap();
        // The tap goes to the iv_image view inside the item rather than to the item view itself.
        item(screen.mRv, 1, 1080).findViewById(R.id.iv_image).performClick();
        waitUntil(() -> ((BitmapDrawable) screen.mIvUser.getDrawable()).getBitmap() != first && !screen.blocked);
        assertEquals(View.GONE, screen.mReportMaskLayout.getVisibility());
    }

    /** Native graphics: the downloaded style is decoded for real (a failed download places none). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void localHairstylePlacesTheStyleOverTheFace() throws Exception {
        // Under the first config, with hair_api_ab 1, the hair action routes to
        // HairStyleReportActivity. The second config, hair_api_ab 0 and after_unlock 1, is the one
        // in force for the scan below.
        ServiceLocator.getInstance().onSuccess(new JSONObject("{\"149\": {\"hair_api_ab\": 1}}"));
        assertEquals("HairStyleReportActivity", ScanningActivity.getReportName("ACTION_HAIR_STYLE"));
        ServiceLocator.getInstance().onSuccess(new JSONObject("{\"149\": {\"after_unlock\": 1, \"hair_api_ab\": 0}}"));
        // What the scan sends on, to the local screen that config picks (a resumed screen fetches the config again).
        Intent report = scannedBy("ACTION_HAIR_STYLE").setClassName(RuntimeEnvironment.getApplication(),
                HairStyleReportActivity.class.getName());
        HairStyleReportActivity screen = Robolectric.buildActivity(HairStyleReportActivity.class, report).setup().get();
        // Waits until the container holds at least one placed element, the hair view read next.
        waitUntil(() -> screen.mTrashElementContainerView.hasElements());
        assertTrue(ReportScreensTest.inWindow(screen.mIvUser));
        // The first child of the container is the placed hair image.
        ImageView hair = (ImageView) screen.mTrashElementContainerView.getChildAt(0);
        // The served style m1.png: hair colour at (30, 10).
        assertEquals(0xff3c2814, ((BitmapDrawable) hair.getDrawable()).getBitmap().getPixel(30, 10));
        // The style's eyebrows (20 px apart) span the eyes, 0.25 of the photo's width apart.
        int hairWidth = ((BitmapDrawable) hair.getDrawable()).getBitmap().getWidth();
        // The expected width is the photo view's width times 0.25, divided by the 20 px eyebrow
        // gap, times the style's width. For example, an 800 px view gives 10 px per style pixel,
        // so a 60 px style would be 600 wide, within 1 px.
        assertEquals(screen.mIvUser.getWidth() * 0.25f / 20 * hairWidth, hair.getLayoutParams().width, 1);
        // Their middle (x 30 of the style) lies over the middle of the eyes, the photo's middle.
        float scale = hair.getLayoutParams().width / (float) hairWidth;
        // translationX plus 30 × scale is where style x 30 lands. With scale 10, that is 300 px
        // right of the translation, and it must meet the view's middle within 1 px.
        assertEquals(screen.mIvUser.getWidth() / 2f, hair.getTranslationX() + 30 * scale, 1);
    }
}
