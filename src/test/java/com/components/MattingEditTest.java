/*
 * Tests MattingEditActivity. A fresh instance is built before each test from the Intent that
 * MattingEditActivity.launch records on a plain Activity. Setup writes a blank 200x240 PNG, turns
 * interstitials off, and waits until the private resultMaskBitmap field is set and the loading
 * view is gone, so every test begins with the cut-out ready. Private fields are read through
 * ReflectionHelpers by name, so renaming them breaks these tests at run time, not at compile time.
 * waitUntil and click both run the main looper, and waitUntil keeps doing so for up to ten
 * seconds.
 */
package com.components;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.UnlockFunTextDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import defaultpackage.AdController;
import defaultpackage.DensityUtils;
import defaultpackage.PhotoStorage;
import defaultpackage.ResultMask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cut-out editor, started as the photo pick starts it (grid entry, interstitials off) with
 * the picked photo and background 0 (car1, no cover).
 */
@RunWith(RobolectricTestRunner.class)
public class MattingEditTest {

    private MattingEditActivity activity;

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows ten seconds of real time and sleeps 20 ms per pass, so work on other threads can
        // post its results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click runs the work it posted before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openWithPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "person.png");
        ImageIO.write(new BufferedImage(200, 240, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The switch is set before launch so that the editor sees it from the start.
        AdController.set("interstitial", false);
        Activity pick = Robolectric.buildActivity(Activity.class).setup().get();
        MattingEditActivity.launch(pick, photo.getAbsolutePath(), 0, "Middle", false);
        activity = Robolectric.buildActivity(MattingEditActivity.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        // Both conditions are required, so the tests see the mask and the finished UI together.
        waitUntil(() -> ReflectionHelpers.getField(activity, "resultMaskBitmap") != null
                && activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
    }

    @Test
    public void showsCutOutOverChosenBackground() {
        // The person cut out of the photo, long side 180dp.
        assertEquals(DensityUtils.dp(180), ((ResultMask) ReflectionHelpers.getField(activity, "resultMaskBitmap")).getIntrinsicHeight());
        assertEquals(View.VISIBLE, activity.mElementContainerView.getVisibility());
        // car1 sits after famous and nature in the list; it is 3:4 and has no cover.
        assertEquals(4, (int) ReflectionHelpers.getField(activity, "selectedIndex"));
        // Checks the 3:4 ratio by cross-multiplying. For example, 300 by 400 gives 1200 on both
        // sides.
        assertEquals(activity.mIvPreview.getLayoutParams().width * 4, activity.mIvPreview.getLayoutParams().height * 3);
        assertEquals(View.GONE, activity.mIvCover.getVisibility());
    }

    @Test
    public void lockedBackgroundShowsAfterTheAd() throws Exception {
        // car2 (position 5) is locked: the unlock dialog, the ad stand-in, then its background and cover.
        RecyclerView models = activity.mRecyclerView;
        // Measuring with 0 means unspecified; laying out at a fixed 2000 by 200 binds enough
        // holders that position 5 exists.
        models.measure(0, 0);
        models.layout(0, 0, 2000, 200);
        click(models.findViewHolderForAdapterPosition(5).itemView);
        UnlockFunTextDialog dialog = (UnlockFunTextDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(UnlockFunTextDialog.class.getName());
        // The third child of the dialog's root view is the button that starts unlocking, so this
        // depends on the dialog's layout order.
        click(((ViewGroup) dialog.getView()).getChildAt(2));
        // The cover turning visible shows that the locked background has been applied.
        waitUntil(() -> activity.mIvCover.getVisibility() == View.VISIBLE);
        assertEquals(5, (int) ReflectionHelpers.getField(activity, "selectedIndex"));
    }

    @Test
    public void applyThenSaveWritesAnImage() throws Exception {
        // The write permission is granted before saving, so the save does not stop to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.iv_apply));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_layout).getVisibility());
        assertEquals(View.GONE, activity.mRecyclerView.getVisibility());
        // list() returns null when the directory does not exist yet, in which case exactly one
        // file is expected afterwards.
        String[] before = new File(PhotoStorage.directoryPath).list();
        click(activity.tvSave);
        // The save counts as done once the button shows the saved text.
        waitUntil(() -> activity.getString(R.string.saved).equals(activity.tvSave.getText().toString()));
        assertEquals(before == null ? 1 : before.length + 1, new File(PhotoStorage.directoryPath).list().length);
        // Back returns to editing.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.mRecyclerView.getVisibility());
    }

    @Test
    public void shareOpensTheChooser() {
        click(activity.findViewById(R.id.iv_apply));
        click(activity.findViewById(R.id.tv_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share Intent is wrapped in a chooser that carries a JPEG share as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void backLeavesThroughTheRateGuide() {
        // The first back press shows the rate guide without finishing; the second one finishes the
        // editor and starts MainActivity.
        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.tv_rate).isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
