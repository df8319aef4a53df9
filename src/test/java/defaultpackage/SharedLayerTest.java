package defaultpackage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.components.SplashActivity;
import com.evvemex.base.framework.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {

    public static class Page extends BaseFragment {
        @Override protected void initData() { }
        @Override protected void initListeners(View view) { }
        @Override protected int getLayoutId() { return 0; }
        @Override protected void initViews(View view) { }
    }

    private static DelayedTask counting(final AtomicInteger runs) {
        return new DelayedTask(1) {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
    }

    /** Once-only flags: the first instance of a screen keeps its answer; later ones and later asks get false. */
    @Test
    public void onceOnlyFlagsArePersisted() {
        Page first = new Page();
        assertTrue(first.tryMarkShown());
        assertTrue(first.tryMarkShown());
        assertFalse(new Page().tryMarkShown());
        assertTrue(AppPreferences.isFirstTime("HomePageHot8"));
        assertFalse(AppPreferences.isFirstTime("HomePageHot8"));
        assertTrue(AppPreferences.isFirstTime("HomePageHot9"));
    }

    /** The unlock placement (as MainActivity builds it) runs its task after returning true, once the ad has finished. */
    @Test
    public void unlockFlowRunsTaskWhenAdFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        PermissionFlow flow = new PermissionFlow(activity, 1024L, "unlockFuncad", null);
        assertTrue(flow.requestAndRun(activity, counting(runs)));
        assertEquals(0, runs.get());
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs.get());
    }

    /** A disabled placement (the camera's exit placement) runs the task at once and asks for no ad. */
    @Test
    public void disabledPlacementRunsTaskAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        assertFalse(AdInstanceFactory.getInstance().getPermissionFlow("futurebaby").runWithPermission(activity, counting(runs)));
        assertEquals(1, runs.get());
    }

    /** The first splash of a new day saves the day and sets the daily counters back to 0. */
    @Test
    public void splashResetsDailyCountersOnNewDay() {
        SharedPreferences prefs = AppContext.get().getSharedPreferences("app_preferences", 0);
        prefs.edit().putString("saved_date", "20000101").putInt("daily_counter", 3).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(DateUtils.format("yyyyMMdd"), AppPreferences.getSavedDate());
        assertEquals(0, prefs.getInt("daily_counter", -1));
    }
}
