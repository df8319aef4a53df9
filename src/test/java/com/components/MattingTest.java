/*
 * Robolectric tests that start the cut-out background grid from the same static start call a home
 * screen uses, then drive it. The shown helper runs the main looper until the grid has its
 * adapter. Tab clicks change how many models the grid lists. Tapping an item opens a preview
 * fragment whose use button starts the photo-pick screen with the tapped index. The second test
 * clicks a tab after only create has run, so the screen has to hold that choice until its models
 * arrive.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.fragment.MattingModelPreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import defaultpackage.AdController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evvemex.camera.template.GalleryTest.assertInWindow;

/**
 * The cut-out background grid, started as the home screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MattingTest {

    /** The grid, once the loaded models are in it. */
    private static RecyclerView shown(MattingActivity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The wait is capped at 10 s. If no adapter arrives by then, the grid is still returned,
        // and the caller's getItemCount fails on the null adapter instead of the loop spinning
        // forever.
        long end = System.currentTimeMillis() + 10000;
        while (grid.getAdapter() == null && System.currentTimeMillis() < end) {
            // idle runs whatever has been posted to the main looper. The short sleep then gives
            // the background load time to post its result for the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return grid;
    }

    @Test
    public void gridShowsEachTabAndOpensThePreview() throws Exception {
        // With interstitials on, the home screen goes to the photo pick instead of the grid.
        AdController.set("interstitial", false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MattingActivity.start(home, "Middle", false);
        // MattingActivity.start only fires an Intent from the home activity. Capturing it here
        // builds the grid from exactly the extras a real caller sends.
        Intent intent = shadowOf(home).getNextStartedActivity();
        MattingActivity activity = Robolectric.buildActivity(MattingActivity.class, intent).setup().get();
        RecyclerView grid = shown(activity);
        assertInWindow(grid);
        // Recommended: car1, famous1, special1; each type tab its own two (effects one).
        assertEquals(3, grid.getAdapter().getItemCount());
        int[] tabs = {R.id.tv_famous, R.id.tv_nature, R.id.tv_special, R.id.tv_car};
        // The counts line up with the tabs by index: famous 2, nature 2, special 1, car 2.
        int[] counts = {2, 2, 1, 2};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(counts[i], grid.getAdapter().getItemCount());
        }
        assertEquals("Cars", ((TextView) activity.findViewById(R.id.tv_car)).getText().toString());

        // Until the grid is measured (0 is an unspecified spec) and laid out, it has no child
        // views, so findViewHolderForAdapterPosition returns null and the click below would throw.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // Position 1 is the second model of the car tab, the last tab clicked. The preview pager
        // and the activity's selected index must both land on 1.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MattingModelPreviewFragment preview = (MattingModelPreviewFragment) activity.currentFragment;
        assertEquals(1, ((ViewPager) preview.getView().findViewById(R.id.vp_preview)).getCurrentItem());
        assertEquals(1, activity.getSelectedIndex());

        preview.getView().findViewById(R.id.tv_use).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.components.PhotoSelectActivity", pick.getComponent().getClassName());
        // The index passed to the photo picker is the adapter position that was tapped.
        assertEquals(1, pick.getIntExtra("EXTRA_INDEX", -1));
        assertTrue(pick.getBooleanExtra("EXTRA_FROM_HOMEPAGE", false));
    }

    @Test
    public void aTabPickedBeforeTheModelsLoadIsShownOnceTheyDo() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MattingActivity.start(home, "Middle", false);
        MattingActivity activity = Robolectric.buildActivity(MattingActivity.class,
                shadowOf(home).getNextStartedActivity()).create().get();
        activity.findViewById(R.id.tv_famous).performClick();
        // shown runs the looper until the adapter is set. A count of 2 (famous) rather than 3
        // (recommended) proves the early tab choice was applied once the models came in.
        assertEquals(2, shown(activity).getAdapter().getItemCount());
    }
}
