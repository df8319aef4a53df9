/*
 * Drives the camera flow screens through their static start methods, one screen at a time. Each
 * test takes the Intent that a screen recorded on its shadow and builds the next activity from it.
 * setUp starts the backend, initialises AppContext and writes a generated 200x240 PNG to the cache
 * directory, and every test passes that file's path as the user's photo. The next helper keeps the
 * main looper running until a start shows up, so scans and saves running on other threads get time
 * to finish before the assertions read their results.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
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

import javax.imageio.ImageIO;

import backend.BackendServer;
import defaultpackage.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens behind the camera: photo adjust, the scan and the photo pair, each started the way
 * its caller starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * A bare Activity that only serves to fire the first start call; its shadow records the Intent
     * that the static start method issues.
     */
    private Activity caller;
    private String photo;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Every pixel gets a distinct colour: red is x (0..199), green is y (0..239) and blue is
        // fixed at 120. For example, (10, 20) becomes 0x0A1478. Both ranges stay under 256, so
        // neither shift spills into the next channel.
        BufferedImage image = new BufferedImage(200, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, (x << 16) | (y << 8) | 120);
            }
        }
        // Written under the application's cache directory, so the path the screens receive points
        // at a real, readable file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        ImageIO.write(image, "png", file);
        photo = file.getAbsolutePath();
    }

    /**
     * Polls for up to ten seconds of real time. getNextStartedActivity removes the Intent it
     * returns, so each recorded start is answered only once.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null) {
            // The failure message carries the latest toast, which shows any error the screen
            // reported instead of starting the next one.
            assertTrue("timed out; toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives worker threads real time to post their results back to the main
            // looper.
            Thread.sleep(20);
        }
        return intent;
    }

    @Test
    public void adjustedPhotoIsScannedAndOpensTheActionsReport() throws Exception {
        PhotoAdjustActivity.start(caller, photo, "ACTION_GENDER_SWITCH", "HomepageCard", false, false, "Sex", true);
        PhotoAdjustActivity adjust = Robolectric.buildActivity(PhotoAdjustActivity.class, next(caller)).setup().get();
        // The rotation is idled through before done is tapped, so the saved image is the rotated
        // one.
        adjust.findViewById(R.id.btn_adjust_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        adjust.findViewById(R.id.btn_adjust_done).performClick();
        assertTrue(adjust.isFinishing());

        Intent scanIntent = next(adjust);
        // The first entry of the scan's image list is the file the adjust screen wrote; a nonzero
        // length shows it was actually saved.
        String saved = ((ScanInfo) scanIntent.getParcelableExtra("EXTRA_KEY_SCAN_INFO")).getImgList().get(0);
        assertTrue(new File(saved).length() > 0);
        ScanningActivity scanning = Robolectric.buildActivity(ScanningActivity.class, scanIntent).setup().get();

        Intent report = next(scanning);
        assertEquals(GenderSwapReportActivity.class.getName(), report.getComponent().getClassName());
        assertNotNull(((FaceDetectBeanV4) report.getParcelableExtra("EXTRA_KEY_RESULT")).getGender());
        // The report receives the same single path, unchanged from what the scan was given.
        assertEquals(Arrays.asList(saved), ((ScanInfo) report.getParcelableExtra("EXTRA_KEY_SCAN_INFO")).getImgList());
        assertTrue(report.getBooleanExtra("EXTRA_LOCK_FUN", false));
        assertTrue(scanning.isFinishing());
        GenderSwapReportActivity screen = Robolectric.buildActivity(GenderSwapReportActivity.class, report).setup().get();
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void photoWithoutFaceLeavesTheScanWithATip() throws Exception {
        // A zero-byte file goes in as the second path, and the scan is expected to find no face in
        // it.
        File notAPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        notAPhoto.createNewFile();
        ScanningActivity.start(caller, "ACTION_AGE_CAMERA", photo, notAPhoto.getPath(), "Home", "Aging", false);
        ScanningActivity scanning = Robolectric.buildActivity(ScanningActivity.class, next(caller)).setup().get();
        // next cannot be used here because no start is expected, so the loop waits up to ten
        // seconds for the scan to finish on its own.
        long end = System.currentTimeMillis() + 10000;
        while (!scanning.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(scanning.getString(R.string.tip_no_face), ShadowToast.getTextOfLatestToast());
        // Null means the scan opened no report after the failure.
        assertEquals(null, shadowOf(scanning).getNextStartedActivity());
    }

    @Test
    public void rivalPhotoJoinsThePairAndBothAreScanned() throws Exception {
        FutureBabyActivity.start(caller, "ACTION_BEAUTY_CONTEST_YOU", photo, photo, "Home", false, false);
        FutureBabyActivity pair = Robolectric.buildActivity(FutureBabyActivity.class, next(caller)).setup().get();
        // With only one photo in the pair, the start button stays disabled.
        assertTrue(!pair.findViewById(R.id.tv_pair_start).isEnabled());
        pair.findViewById(R.id.iv_pair_second).performClick();
        Intent camera = next(pair);
        assertEquals("com.components.TakePhotoActivity", camera.getComponent().getClassName());
        assertEquals("ACTION_BEAUTY_CONTEST_RIVAL", camera.getStringExtra("EXTRA_ACTION"));

        // A copy gives the rival a distinct path, so the ordered list check below can tell the two
        // images apart.
        String rival = new File(photo).getParent() + "/rival.png";
        java.nio.file.Files.copy(new File(photo).toPath(), new File(rival).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        FutureBabyActivity.start(caller, "ACTION_BEAUTY_CONTEST_RIVAL", rival, rival, "Home", false, false);
        // The rival start recorded on caller is handed to the pair screen that is already open,
        // rather than being used to build a second one.
        pair.onNewIntent(next(caller));
        pair.findViewById(R.id.tv_pair_start).performClick();
        Intent scan = next(pair);
        // The scan keeps the user's own action, and it lists the user's photo before the rival's.
        assertEquals("ACTION_BEAUTY_CONTEST_YOU", scan.getStringExtra("EXTRA_ACTION"));
        assertEquals(Arrays.asList(photo, rival), ((ScanInfo) scan.getParcelableExtra("EXTRA_KEY_SCAN_INFO")).getImgList());
    }
}
