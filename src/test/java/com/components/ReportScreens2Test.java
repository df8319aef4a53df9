package com.components;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvemex.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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

    private String photo;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        BufferedImage image = new BufferedImage(200, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, (40 + x / 2) << 16 | (60 + y / 3) << 8 | 120);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        ImageIO.write(image, "png", file);
        photo = file.getAbsolutePath();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("EXTRA_FROM", "Home").putExtra("EXTRA_STATISTIC_PREFIX", "Home");
    }

    @Test
    public void photoFixShowsTheFixedPhoto() throws Exception {
        Intent intent = intent(PhotoFixReportActivity.class).putExtra("EXTRA_IMG_PATH", photo)
                .putExtra("EXTRA_LOCK_FUN", true);
        PhotoFixReportActivity screen = Robolectric.buildActivity(PhotoFixReportActivity.class, intent).setup().get();
        waitUntil(() -> screen.mSaveBtn.getVisibility() == View.VISIBLE && screen.getShareBitmap() != null);
        assertEquals(View.GONE, screen.mReportMaskLayout.getVisibility());
        assertEquals(200, screen.getShareBitmap().getWidth());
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
