/*
 * Walks the app by touch from its launcher screen at 360 by 740 dp and checks every screen it
 * reaches. start builds an activity from an intent, idles and checks it; tap sends a down and an
 * up at a view's centre through its root view and then idles the main looper. check(Activity)
 * covers the window and each showing dialog, and check(View) gathers faults through visit, which
 * asks target which view a touch at a control's centre would reach, then fails once with the whole
 * list. Frames are paused, so each idle moves the looper clock and runs only the frames due in
 * that span.
 */
package com.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.StartTest;
import com.evvemex.camera.bean.FaceScanBean;

import defaultpackage.HomeMultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.components.HomeTest.idle;
import static com.components.HomeTest.next;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens a user reaches by touch from the start on a phone of 360 by 740 dp: every control and
 * text they show has a size, lies in the window (or in a list that scrolls to it) and takes a
 * touch at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest {

    /**
     * Goes from splash through the agreement to home, its three tabs, settings and about, then
     * opens each home card of item type 1 in turn from the same home screen. Screens a card opens
     * are only checked, except the album of the camera card with item id 8.
     */
    @Test
    public void screensWithinThreeTouchesOfTheStartShowTheirControls() throws Exception {
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        SplashActivity splash = start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Waits up to 8 seconds of real time, idling 50 ms per turn, because findInDialogs returns
        // null until a showing dialog holds the agree button.
        for (long end = System.currentTimeMillis() + 8000; StartTest.findInDialogs(splash, R.id.dialog_privacy_agreement_btagree) == null; ) {
            assertTrue("no agreement", System.currentTimeMillis() < end);
            idle(50);
        }
        check(splash);
        tap(StartTest.findInDialogs(splash, R.id.dialog_privacy_agreement_btagree));
        // follow answers any permission requests and returns the first screen of this app that the
        // splash starts within 12 seconds; start fails if it returns null.
        MainActivity main = start(MainActivity.class, StartTest.follow(splash, 12000));
        idle(1000);
        // Home is expected to show a dialog with a close button; it is closed before home is
        // checked.
        tap(StartTest.findInDialogs(main, R.id.iv_close));
        check(main);
        // Tabs are tapped by their index among tab_layout's children: the second, the third, then
        // back to the first, with the window checked after each.
        for (int tab : new int[]{1, 2, 0}) {
            tap(((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(tab));
            check(main);
        }
        tap(main.findViewById(R.id.iv_setting));
        // Each new screen is built from the intent its parent started, as HomeTest.next gives it;
        // the parent stays open, which is why main is still used below.
        SettingActivity settings = start(SettingActivity.class, next(main));
        tap(settings.findViewById(R.id.about));
        start(AboutActivity.class, next(settings));

        RecyclerView cards = main.findViewById(R.id.recycler_view);
        // Cards are found by their position in the adapter's data; items of any type other than 1
        // are skipped.
        List<FaceScanBean> data = ((HomeMultiTypeAdapter) cards.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getItemType() != 1) {
                continue;
            }
            // Scrolling and idling a second lets the list lay out the row, so
            // findViewHolderForAdapterPosition gives its holder.
            cards.scrollToPosition(i);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            tap(cards.findViewHolderForAdapterPosition(i).itemView);
            Intent intent = next(main);
            if (intent == null) {
                // A locked card offers its unlock first: try it as it is.
                ArrayList<View> found = new ArrayList<>();
                // Every dialog is checked, and views whose text matches unlock_fun_try are
                // gathered; the first one found is tapped, so without one found.get(0) throws
                // IndexOutOfBoundsException.
                for (android.app.Dialog dialog : StartTest.dialogs(main)) {
                    check(dialog.getWindow().getDecorView());
                    dialog.getWindow().getDecorView().findViewsWithText(found, main.getText(R.string.unlock_fun_try), View.FIND_VIEWS_WITH_TEXT);
                }
                tap(found.get(0));
                intent = next(main);
            }
            if (intent.getComponent() == null) {
                // It asks for a permission first.
                intent = StartTest.follow(main, 3000);
            }
            // The class is loaded by the name in the intent, so any activity a card opens can be
            // built; asSubclass throws if it is no Activity.
            Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            if (screen instanceof TakePhotoActivity && data.get(i).getItemId() == 8) {
                // The camera's album.
                tap(screen.findViewById(R.id.icon_gallery));
                // The album is started for a result, so it is read from
                // getNextStartedActivityForResult rather than next.
                start(PhotoSelectActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
            }
        }
    }

    /**
     * Asserts the intent, runs the activity through create, start, resume and visible with setup,
     * idles with HomeTest.idle(1500) and checks it before returning it.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        assertNotNull(intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1500);
        check(activity);
        return activity;
    }

    /** A finger down and up at the middle of the view, through its window. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view at 100,200 in its window, 80 by 40 in size, is touched at 140,220.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            // Both events share one timestamp and go to the root, so they travel down the
            // hierarchy as a real touch does, and a view lying over the target gets them instead.
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling a second runs the click and whatever it posts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Only dialogs held by DialogFragments are found by StartTest.dialogs, and only the showing
     * ones are checked.
     */
    private static void check(Activity activity) {
        // A window shown in the last message is laid out at the next frame.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        check(activity.getWindow().getDecorView());
        for (android.app.Dialog dialog : StartTest.dialogs(activity)) {
            if (dialog.isShowing()) {
                check(dialog.getWindow().getDecorView());
            }
        }
    }

    /** Each shown control or text of the window has a size, lies in it and takes a touch. */
    private static void check(View window) {
        List<String> faults = new ArrayList<>();
        // The walk starts outside any list, so a view lying off the window is a fault until visit
        // has entered a scrolling container.
        visit(window, window, false, faults);
        assertTrue(faults.toString(), faults.isEmpty());
    }

    /**
     * Walks the tree depth-first, skipping invisible views with all their children. A clickable
     * view that is no list, or any TextView with text, is tested, and the first fault that applies
     * is recorded: zero width or height; lying outside the window while not under a list; or, for
     * a clickable view wholly inside, a touch at its centre that reaches neither it nor a view
     * inside it.
     */
    private static void visit(View view, View window, boolean scrolled, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A list is no control: its rows are, and an empty state may lie over it.
        boolean list = view instanceof ScrollView || view instanceof HorizontalScrollView
                || view instanceof AbsListView || view instanceof RecyclerView || view instanceof ViewPager;
        if (!list && view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The whole rectangle must fit: at 0,0 a 360 by 50 view fits a window 360 pixels wide,
            // while at 10,0 it sticks out by 10.
            boolean inside = at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name(view) + " is 0 px");
            } else if (!inside && !scrolled) {
                faults.add(name(view) + " is off the screen at " + at[0] + "," + at[1]);
            } else if (inside && view.isClickable()) {
                View target = target(window, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
                // Climbs from the touched view toward the root; meeting the checked view means the
                // touch reaches it or a view inside it, while meeting null means the touch ends
                // elsewhere.
                for (View v = target; v != view; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v == null) {
                        faults.add(name(view) + " is covered by " + name(target));
                        break;
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Once a list has been passed, scrolled stays true for every view below it.
                visit(((ViewGroup) view).getChildAt(i), window, scrolled || list, faults);
            }
        }
    }

    /** The view that a touch at that point of the window goes to, as ViewGroup hands it on. */
    private static View target(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are half-open: a view at x 0 with width 100 takes x from 0 to 99.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            // List.sort is stable, so children of equal Z keep their child order; walking from the
            // end asks the highest child first and, among equals, the one added last.
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View target = target(children.get(i), x, y);
                if (target != null) {
                    return target;
                }
            }
        }
        // When no child takes the point, the group takes it only if clickable or long-clickable;
        // null lets the parent's loop try the next lower child.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /**
     * Gives the class, the resource entry name and any text in quotes; the id stays empty when the
     * lookup throws.
     */
    private static String name(View view) {
        String id = "";
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException none) {
            // A view without an id, or with one made in code.
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + " " + id + text;
    }
}
