/*
 * Robolectric tests for the past-life, rejuvenation, youth-filter, photo-fix and luck screens.
 * setUp starts the backend, initialises the app context and writes a 200x240 gradient PNG; its
 * path is the photo every test sends. Each screen is built from an Intent made by intent or
 * scanned, which copy the caller's extras. waitUntil then runs the main looper until the screen's
 * loading flag, a result file or a view state shows the answer has arrived. tapItem lays a list
 * out so an item can be tapped, and clickWatchAd presses the mask's button. tearDown deletes the
 * youth filter files so each test must produce them again.
 */
package com.components;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.graphics.drawable.BitmapDrawable;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import defaultpackage.AppContext;
import defaultpackage.AppPreferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report screens II, each started with the Intent its caller builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreens2Test {

    /**
     * Absolute path of the PNG that setUp writes before every test.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        // Each pixel is a gradient. Red is 40 + x/2, running from 40 to 139; green is 60 + y/3,
        // running from 60 to 139; blue is fixed at 120. For example, x 100, y 90 gives red 90,
        // green 90. Because the picture is not one flat colour, filtered results can differ from
        // it and from each other.
        BufferedImage image = new BufferedImage(200, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, (40 + x / 2) << 16 | (60 + y / 3) << 8 | 120);
            }
        }
        // The same file name is overwritten each time, so each test starts from an identical
        // photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        ImageIO.write(image, "png", file);
        photo = file.getAbsolutePath();
    }

    /** The youth filters' files outlive the screen: each test makes its own. */
    @After
    public void tearDown() {
        // Filters 1 to 4 match the loop in youthShowsItsFourFilters. File.delete just returns
        // false when a file is absent, so a test that never made them does not fail here.
        for (int filter = 1; filter <= 4; filter++) {
            new File(defaultpackage.PhotoStorage.photoDir, "filter" + filter + ".jpg").delete();
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the clock, so a condition that is already true returns
        // without running the looper. After 10 s the assertion fails with "timed out".
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Intent intent(Class<?> screen) {
        // Every screen in this class gets "Home" as both its source and its statistic prefix.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("EXTRA_FROM", "Home").putExtra("EXTRA_STATISTIC_PREFIX", "Home");
    }

    /** What ScanningActivity puts for a face report. */
    private Intent scanned(Class<?> screen, String gender) {
        // The face result carries only gender and ethnicity. Tests that want the screen to fetch
        // its own result remove EXTRA_KEY_RESULT afterwards. Tests that need the lock flag put
        // true afterwards, which replaces the false set below.
        FaceDetectBeanV4 face = new FaceDetectBeanV4();
        face.gender = gender;
        face.ethnicity = "Asian";
        return intent(screen).putExtra("EXTRA_KEY_SCAN_INFO", new ScanInfo(Collections.singletonList(photo)))
                .putExtra("EXTRA_IMG_PATH", photo).putExtra("EXTRA_KEY_RESULT", face).putExtra("EXTRA_LOCK_FUN", false);
    }

    @Test
    public void pastLifeShowsAnErasPicture() throws Exception {
        // Putting EXTRA_LOCK_FUN again overrides the false that scanned set.
        PastAndPresentActivity screen = Robolectric.buildActivity(PastAndPresentActivity.class,
                scanned(PastAndPresentActivity.class, "Female").putExtra("EXTRA_LOCK_FUN", true)).setup().get();
        waitUntil(() -> !screen.isLoading);
        assertEquals(View.GONE, screen.mReportMaskLayout.getVisibility());
        android.graphics.Bitmap shown = ((BitmapDrawable) screen.mIvPastResult.getDrawable()).getBitmap();
        // Robolectric's shadow bitmap records the file a bitmap was decoded from. A path other
        // than the photo's means the view shows a result, not the upload.
        assertNotEquals(photo, shadowOf(shown).getCreatedFromPath());
        assertTrue(ReportScreensTest.inWindow(screen.mIvPastResult));
    }

    /** The Tang answer comes after the locked Han era was chosen: Han keeps its mask, Tang gets the answer. */
    @Test
    public void pastLifeAnswerForAnEarlierEraStaysWithThatEra() throws Exception {
        PastAndPresentActivity screen = Robolectric.buildActivity(PastAndPresentActivity.class,
                scanned(PastAndPresentActivity.class, "Female").putExtra("EXTRA_LOCK_FUN", true)).setup().get();
        waitUntil(() -> !screen.isLoading);
        // Position 2 (Tang) sends a request. Tapping position 3 (Han) before it answers leaves
        // Han's mask up. The late Tang answer must not lift that mask.
        tapItem(screen.mFuncRecyclerView, 2);
        assertTrue(screen.isLoading);
        tapItem(screen.mFuncRecyclerView, 3);
        assertEquals(View.VISIBLE, screen.mReportMaskLayout.getVisibility());
        waitUntil(() -> !screen.isLoading);
        assertEquals(View.VISIBLE, screen.mReportMaskLayout.getVisibility());
        // Back on Tang, its answer is there without asking again.
        tapItem(screen.mFuncRecyclerView, 2);
        // Tang's stored answer is shown straight away: no new request, so isLoading stays false
        // and the mask is hidden.
        assertFalse(screen.isLoading);
        assertEquals(View.GONE, screen.mReportMaskLayout.getVisibility());
    }

    /** The 10-year answer comes after the original photo was chosen again: it is neither shown nor kept as the original's. */
    @Test
    public void rejuvenationAnswerAfterChoosingTheOriginalIsDropped() throws Exception {
        RejuvenationReportActivity screen = Robolectric.buildActivity(RejuvenationReportActivity.class,
                scanned(RejuvenationReportActivity.class, "Male").putExtra("EXTRA_LOCK_FUN", true)).setup().get();
        // rej_result_1 is the file for the first item, made on start. The test waits for that file
        // and for loading to end before tapping anything.
        waitUntil(() -> new File(screen.getExternalCacheDir(), "rej_result_1").isFile() && !screen.loading);
        tapItem(screen.mFuncRecyclerView, 2);
        assertTrue(screen.loading);
        // Position 0 is the original photo, chosen while the request for position 2 is still in
        // flight.
        tapItem(screen.mFuncRecyclerView, 0);
        waitUntil(() -> !screen.loading);
        // The late answer for position 2 must not be written under index 0, the original's.
        assertFalse(new File(screen.getExternalCacheDir(), "rej_result_0").exists());
        assertNotEquals(View.VISIBLE, screen.mSeekBarProgress.getVisibility());
    }

    /** Lays the list out and taps the item at position, as a finger on it does. */
    private static void tapItem(android.support.v7.widget.RecyclerView list, int position) {
        // scrollToPosition only records the target. The exact 1080x300 measure and layout make the
        // layout manager bind the item, without which findViewHolderForAdapterPosition returns
        // null and the click throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void rejuvenationShows3And10And20Years() throws Exception {
        Intent intent = scanned(RejuvenationReportActivity.class, "Male");
        // With no ready result in the Intent, the screen has to fetch each age itself.
        intent.removeExtra("EXTRA_KEY_RESULT");
        RejuvenationReportActivity screen = Robolectric.buildActivity(RejuvenationReportActivity.class, intent).setup().get();
        android.support.v7.widget.RecyclerView list = screen.mFuncRecyclerView;
        // Type 1 is shown on start, so only items 2 and 3 are tapped. Each type's answer lands in
        // its own rej_result_ file.
        for (int type = 1; type <= 3; type++) {
            File result = new File(screen.getExternalCacheDir(), "rej_result_" + type);
            if (type > 1) {
                // Each item is as wide as the list: scroll it in, lay out, tap it.
                list.scrollToPosition(type);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 300);
                list.findViewHolderForAdapterPosition(type).itemView.performClick();
            }
            // The mask only shows for items that are locked, so the ad is watched only then.
            if (screen.mReportMaskLayout.getVisibility() == View.VISIBLE) {
                clickWatchAd(screen.mReportMaskLayout);
            }
            // Both the type's result file and the end of loading are required before moving on to
            // the next type.
            waitUntil(() -> result.isFile() && !screen.loading);
        }
        assertEquals(View.GONE, screen.mReportMaskLayout.getVisibility());
        assertTrue(ReportScreensTest.inWindow(screen.mIvEffect));
    }

    /** Native graphics: each lookup filter's table really recolours filter 1's picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void youthShowsItsFourFilters() throws Exception {
        // Native graphics gives bitmaps real pixel data, so getPixel below returns actual
        // recoloured values rather than placeholder ones.
        Intent intent = scanned(YouthReportActivity.class, "Male").putExtra("EXTRA_LOCK_FUN", true);
        intent.removeExtra("EXTRA_KEY_RESULT");
        YouthReportActivity screen = Robolectric.buildActivity(YouthReportActivity.class, intent).setup().get();
        // Index 0 is a placeholder so that slots[filter] lines up with the 1-based filter number.
        // Filter 1 needs no click because it is made on start.
        int[] slots = {0, R.id.rl_filter1, R.id.rl_filter2, R.id.rl_filter3, R.id.rl_filter4};
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int filter = 1; filter <= 4; filter++) {
            File result = new File(defaultpackage.PhotoStorage.photoDir, "filter" + filter + ".jpg");
            if (filter > 1) {
                screen.findViewById(slots[filter]).performClick();
                idle();
            }
            if (screen.mReportMaskLayout.getVisibility() == View.VISIBLE) {
                clickWatchAd(screen.mReportMaskLayout);
            }
            // Each filter's JPEG appears in the photo folder once that filter has been applied.
            waitUntil(() -> result.isFile());
            android.graphics.Bitmap shown = ((BitmapDrawable) screen.mEffectImageView.getDrawable()).getBitmap();
            // Only the centre pixel is sampled. The set keeps distinct values, so a size of 4 at
            // the end means each filter gave that pixel a different colour.
            colours.add(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        assertTrue(ReportScreensTest.inWindow(screen.mEffectImageView));
        // Each filter shows its own colours.
        assertEquals(4, colours.size());
    }

    /** Leaving for the "now" tab while filter 2 is being made keeps the user's photo as it was. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void youthFilterFinishedOnTheNowTabLeavesThePhotoAlone() throws Exception {
        File filter1 = new File(defaultpackage.PhotoStorage.photoDir, "filter1.jpg");
        File filter2 = new File(defaultpackage.PhotoStorage.photoDir, "filter2.jpg");
        Intent intent = scanned(YouthReportActivity.class, "Male").putExtra("EXTRA_LOCK_FUN", true);
        intent.removeExtra("EXTRA_KEY_RESULT");
        YouthReportActivity screen = Robolectric.buildActivity(YouthReportActivity.class, intent).setup().get();
        // Filter 1 must be finished first, so that its work cannot change the photo after the
        // bytes are snapshotted.
        waitUntil(() -> filter1.isFile());
        // The snapshot is compared byte for byte with the photo after filter 2's result comes in
        // while "now" is selected.
        byte[] original = Files.readAllBytes(new File(photo).toPath());
        screen.findViewById(R.id.rl_filter2).performClick();
        // A second click counts only once the main looper has run, which would hand over the
        // filter's result first: "now" is chosen as its click does.
        screen.onNowClick();
        // The wait ends either when filter 2's file appears or when the photo's length changes. In
        // either case the byte comparison below decides.
        waitUntil(() -> filter2.isFile() || new File(photo).length() != original.length);
        // Lets the result's main-thread handling run before the photo and the loading view are
        // checked.
        idle();
        assertArrayEquals(original, Files.readAllBytes(new File(photo).toPath()));
        assertEquals(View.GONE, screen.mLoadingView.getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mask's only button is its watch-ad button. */
    private static void clickWatchAd(View view) {
        // The search does not stop after a click: every clickable TextView under the mask is
        // pressed. That is one click only while the mask holds a single such button.
        if (view instanceof TextView && view.hasOnClickListeners()) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickWatchAd(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void photoFixShowsTheFixedPhoto() throws Exception {
        // Photo fix is sent only the image path and the lock flag, with no scan info or face
        // result.
        Intent intent = intent(PhotoFixReportActivity.class).putExtra("EXTRA_IMG_PATH", photo)
                .putExtra("EXTRA_LOCK_FUN", true);
        PhotoFixReportActivity screen = Robolectric.buildActivity(PhotoFixReportActivity.class, intent).setup().get();
        // The fixed photo (as wide as the upload) replaces the snapshot of the screen once it is in,
        // and shows once the image loader has put it in the view.
        waitUntil(() -> screen.mReportMaskLayout.getVisibility() == View.GONE && screen.getShareBitmap().getWidth() == 200
                && ReportScreensTest.inWindow(screen.mIvEffect));
        // The save button appears once the fixed photo is in.
        assertEquals(View.VISIBLE, screen.mSaveBtn.getVisibility());
    }

    @Test
    public void luckDrawsOncePerDayAndKeepsIt() {
        LuckActivity first = Robolectric.buildActivity(LuckActivity.class).setup().get();
        String numbers = ((TextView) first.findViewById(R.id.tv_number_val)).getText().toString();
        // The stored draw is seven underscore-separated fields. Field 0 indexes the colour names
        // at 347, while the numbers view shows six comma-separated values.
        String[] drawn = AppPreferences.getLuckNumbersRaw().split("_");
        assertEquals(7, drawn.length);
        assertEquals(6, numbers.split(",").length);
        // A second screen opened the same day must reuse the stored draw rather than draw again,
        // so its numbers text equals the first screen's.
        LuckActivity again = Robolectric.buildActivity(LuckActivity.class).setup().get();
        assertEquals(numbers, ((TextView) again.findViewById(R.id.tv_number_val)).getText().toString());
        String colour = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.luck_color_name)[Integer.parseInt(drawn[0])];
        assertEquals(colour, ((TextView) again.findViewById(R.id.tv_color_val)).getText().toString());
    }
}
