package com.components;

import android.os.Looper;
import android.widget.TextView;

import com.evvemex.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import defaultpackage.AppContext;
import defaultpackage.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report screens II, each started with the Intent its caller builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreens2Test {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void luckDrawsOncePerDayAndKeepsIt() {
        LuckActivity first = Robolectric.buildActivity(LuckActivity.class).setup().get();
        String numbers = ((TextView) first.findViewById(R.id.tv_number_val)).getText().toString();
        String[] drawn = AppPreferences.getLuckNumbersRaw().split("_");
        assertEquals(7, drawn.length);
        assertEquals(6, numbers.split(",").length);
        LuckActivity again = Robolectric.buildActivity(LuckActivity.class).setup().get();
        assertEquals(numbers, ((TextView) again.findViewById(R.id.tv_number_val)).getText().toString());
        String colour = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.luck_color_name)[Integer.parseInt(drawn[0])];
        assertEquals(colour, ((TextView) again.findViewById(R.id.tv_color_val)).getText().toString());
    }
}
