/*
 * Robolectric tests for the aging scan, age camera, cartoon, animal face, animal prediction,
 * beauty contest, face score and gender swap report screens. setUp starts the backend, writes a
 * 200x240 gradient photo and deletes earlier report_ files, so each test's save count starts at
 * zero. start builds each screen from an Intent carrying every photo as scan info, the first one
 * as the image path, and the lock flag. With the flag false, the result stays behind the ad mask
 * until clickWatchAd presses its button. Tests then wait until a result object, a loading flag or
 * a shown bitmap changes, and check the views with inWindow, shownPath and saved.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.FaceDetectRectBean;
import com.evvemex.camera.bean.face.ScanInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import defaultpackage.AppContext;
import defaultpackage.PhotoStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report screens, each started the way the scanning screen starts it, with a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    /**
     * Path of a.png, rewritten before every test.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        // The 200x240 size feeds the scores: 200 % 40 and 240 % 40 are both 0.
        photo = photo(200, 240, "a.png");
        // The photo folder is fixed for the whole class: each test counts its own saves.
        File[] old = saved();
        // listFiles returns null when the folder does not exist, so there is nothing to clear.
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
    }

    private static String photo(int width, int height, String name) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Red grows with x and green with y, each up to just under 255, and blue is 120.
                // For example, width 200 at x 100 gives red 100 × 255 / 200 = 127.
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 120);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The failure message includes the latest toast text, or null if none was shown.
            assertTrue("timed out; toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * photos must hold at least one path, since photos[0] is read. The lock flag false starts the
     * screen in "try it first" mode.
     */
    private <A extends Activity> A start(Class<A> screen, boolean lock, String... photos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("EXTRA_KEY_SCAN_INFO", new ScanInfo(Arrays.asList(photos)))
                .putExtra("EXTRA_IMG_PATH", photos[0])
                .putExtra("EXTRA_FROM", "Home")
                .putExtra("EXTRA_STATISTIC_PREFIX", "Home")
                .putExtra("EXTRA_LOCK_FUN", lock);
        // setup takes the screen through create, start and resume, so it is on screen when
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The view has a size and shows inside the window at its full width (a scrolled one in part). */
    static boolean inWindow(View view) {
        Rect shown = new Rect();
        // Needs a non-zero size and some visible part. The visible width must equal the full
        // width, so no sideways clipping is allowed, and the visible bottom must be within the
        // root view. The height may be cut, which lets a scrolled view pass.
        return view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.bottom <= view.getRootView().getHeight();
    }

    private static File[] saved() {
        // Only files starting with report_ count as saves. The result is null when the folder is
        // missing.
        return new File(PhotoStorage.directoryPath).listFiles((dir, name) -> name.startsWith("report_"));
    }

    @Test
    public void agingScanMarksTheFaceAndLockedResultWaitsForTheAdThenSavesAndShares() throws Exception {
        AgingScannerReportActivity screen = start(AgingScannerReportActivity.class, false, photo);
        // Unlocked, the mask covers the result and save stays hidden.
        assertTrue(shows(screen, R.id.layout_mask));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_save).getVisibility());

        clickWatchAd(screen.mReportMaskLayout);
        waitUntil(() -> screen.resultBean != null);
        // The result must hold exactly this one face rectangle.
        assertEquals(Arrays.asList(new Rect(50, 60, 150, 180)), ((FaceDetectRectBean) screen.resultBean).getList());
        assertNotNull(screen.mIvEffect.getReusltBitmap());
        assertEquals(View.GONE, screen.mReportMaskLayout.getVisibility());
        assertTrue(inWindow(screen.mIvEffect));

        click(screen.findViewById(R.id.tv_save));
        // One save writes exactly one report_ file.
        assertEquals(1, saved().length);
        click(screen.findViewById(R.id.tv_share));
        // Sharing starts the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** Butter Knife drops a click until the main looper has run after the last one. */
    private static void click(View view) {
        view.performClick();
        // Running the looper after each click lets Butter Knife accept the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mask's only button is its watch-ad button. */
    private static void clickWatchAd(View view) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickWatchAd(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Object drawableOf(ImageView view) {
        // Returns null for an empty view or a non-bitmap drawable. The bitmap is returned as an
        // Object so tests can compare by reference.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static String shownPath(ImageView view) {
        return shadowOf((android.graphics.Bitmap) drawableOf(view)).getCreatedFromPath();
    }

    @Test
    public void ageCameraShowsTheAgedVersions() throws Exception {
        AgeCameraReportActivity screen = start(AgeCameraReportActivity.class, true, photo);
        // The screen starts on an aged version, not on the photo.
        waitUntil(() -> !screen.isLoading && drawableOf(screen.mEffectImageView) != null);
        assertTrue(inWindow(screen.mEffectImageView));
        // Kept so that the tap on 50 can be proved, by reference, to bring a different bitmap.
        Object aged50 = drawableOf(screen.mEffectImageView);
        assertNotEquals(photo, shownPath(screen.mEffectImageView));
        click(screen.findViewById(R.id.iv_50));
        waitUntil(() -> !screen.isLoading && drawableOf(screen.mEffectImageView) != aged50);
        click(screen.findViewById(R.id.iv_now));
        // "Now" shows the decoded photo at once, with no request.
        assertEquals(photo, shownPath(screen.mEffectImageView));
    }

    /** Back to "now" while another age is still on its way: the late aged image does not replace the photo. */
    @Test
    public void ageCameraKeepsThePhotoChosenWhileAnAgeLoads() throws Exception {
        AgeCameraReportActivity screen = start(AgeCameraReportActivity.class, true, photo);
        waitUntil(() -> !screen.isLoading && drawableOf(screen.mEffectImageView) != null);
        // Clears pending main-looper work first, so the click on 40 is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_40).performClick();
        assertTrue(screen.isLoading);
        // Only Butter Knife's re-enable runs (it was posted before the request), so no answer is in yet.
        shadowOf(Looper.getMainLooper()).runOneTask();
        click(screen.findViewById(R.id.iv_now));
        // The photo must show right after "now" and still be there once the 40 answer has arrived.
        assertEquals(photo, shownPath(screen.mEffectImageView));
        waitUntil(() -> !screen.isLoading);
        assertEquals(photo, shownPath(screen.mEffectImageView));
    }

    @Test
    public void cartoonAppliesAFilterAndReturnsToTheOriginal() throws Exception {
        AiCartoonReportActivity screen = start(AiCartoonReportActivity.class, true, photo);
        // The screen starts on the first filter; "original" shows the decoded photo again.
        waitUntil(() -> !photo.equals(shownPath(screen.mEffectImageView)));
        assertTrue(inWindow(screen.mEffectImageView));
        click(screen.findViewById(R.id.btn_original));
        assertEquals(photo, shownPath(screen.mEffectImageView));
    }

    /** Tried first, the templates come behind the mask; after the ad the first one is placed and saved. */
    @Test
    public void animalFacePlacesATemplateOverTheFace() throws Exception {
        AnimalFaceReportActivity screen = start(AnimalFaceReportActivity.class, false, photo);
        RecyclerView list = screen.findViewById(R.id.rv_template);
        // Five templates must be listed before the ad is watched.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertTrue(inWindow(screen.mIvEffect));
        clickWatchAd(screen.mReportMaskLayout);
        // A MATRIX scale type with a non-identity matrix means the template was placed by a
        // computed transform.
        waitUntil(() -> screen.animalImg.getScaleType() == ImageView.ScaleType.MATRIX);
        assertTrue(!screen.animalImg.getImageMatrix().isIdentity());
        click(screen.findViewById(R.id.tv_save));
        assertEquals(1, saved().length);
    }

    @Test
    public void animalPredictionShowsBothImagesAndItsText() throws Exception {
        AnimalPredictReportActivity screen = start(AnimalPredictReportActivity.class, true, photo);
        // The images load after the text shows: wait for all three.
        waitUntil(() -> screen.containerCharacter.getVisibility() == View.VISIBLE
                && screen.mIvEffect.getDrawable() != null && screen.animalImg.getDrawable() != null);
        assertTrue(inWindow(screen.mIvEffect));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_loading).getVisibility());
        assertTrue(screen.tvCharacterTitle.getText().length() > 0);
        assertTrue(screen.tvCharacterContent.getText().length() > 0);
        click(screen.findViewById(R.id.tv_save));
        assertEquals(1, saved().length);
    }

    @Test
    public void beautyContestComparesTwoPhotos() throws Exception {
        // The rival is 160x210: 160 % 40 = 0 and 210 % 40 = 10.
        String rival = photo(160, 210, "b.png");
        BeautyContestReportActivity screen = start(BeautyContestReportActivity.class, true, photo, rival);
        waitUntil(() -> screen.beautyResult != null);
        assertTrue(inWindow(screen.findViewById(R.id.left_img)));
        // Nose and mouth scores come from the sizes: 60 + width % 40 and 60 + height % 40.
        assertEquals("60", ((TextView) screen.findViewById(R.id.nose_left_score)).getText().toString());
        assertEquals("60", ((TextView) screen.findViewById(R.id.nose_right_score)).getText().toString());
        assertEquals("60", ((TextView) screen.findViewById(R.id.mouth_left_score)).getText().toString());
        assertEquals("70", ((TextView) screen.findViewById(R.id.mouth_right_score)).getText().toString());
        // A tie counts as your win, since the comparison is >=.
        boolean youWin = screen.beautyResult.faceYou >= screen.beautyResult.faceRival;
        assertEquals(youWin, shows(screen, R.id.left_win_icon));
        assertEquals(youWin ? "You win" : "Your rival wins", ((TextView) screen.findViewById(R.id.tv_win)).getText().toString());
    }

    @Test
    public void faceScoreShowsItsScore() throws Exception {
        FaceScoreReportActivity screen = start(FaceScoreReportActivity.class, true, photo);
        waitUntil(() -> screen.result != null);
        assertTrue(inWindow(screen.mIvImg));
        // Nose 60 + 200 % 40 = 60 is raised by 10.
        assertEquals("70分", screen.tvNoseScore.getText().toString());
        // Some rank text must be shown.
        assertNotEquals("", screen.tvNo.getText().toString());
    }

    /** "Try it first" (the flag false) keeps the result behind the mask until the ad has run. */
    @Test
    public void genderSwapShowsTheSwappedImage() throws Exception {
        GenderSwapReportActivity screen = start(GenderSwapReportActivity.class, false, photo);
        // Runs posted start-up work so the mask check sees the settled state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.mReportMaskLayout.getVisibility());
        assertEquals(null, screen.mImgResult.getDrawable());
        clickWatchAd(screen.mReportMaskLayout);
        waitUntil(() -> screen.mImgResult.getDrawable() != null);
        assertEquals(View.VISIBLE, screen.mContentLayout.getVisibility());
        assertEquals(View.GONE, screen.mReportMaskLayout.getVisibility());
        assertTrue(inWindow(screen.mImgResult));
        // A photo of even width + height is scanned male, so the female artwork shows.
        assertEquals(screen.getString(R.string.gender_title_female), screen.mTvGenderTitle.getText().toString());
    }
}
