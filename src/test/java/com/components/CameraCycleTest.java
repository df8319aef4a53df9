/*
 * Robolectric tests that drive the camera screen, the photo picker and the screens after them
 * through the intents each one starts. The ShotCamera shadow replaces the platform camera so that
 * takePicture returns fixed JPEG bytes and the flash and preview state can be checked. The Photos
 * provider stands in for the MediaStore with a single photo row. setUp starts BackendServer,
 * grants the camera permission, registers a front camera at 270 degrees and writes a black 160x120
 * JPEG. Helpers then build each next activity from the started intent, advancing the main looper
 * under a ten-second limit while work finishes off the main thread.
 */
package com.components;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.ScanInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import backend.BackendServer;
import defaultpackage.AppContext;
import defaultpackage.PhotoStorage;
import defaultpackage.QueryProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evvemex.camera.template.GalleryTest.assertInWindow;

/**
 * The camera and the photo picker, started the way the home screen starts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraCycleTest.ShotCamera.class)
public class CameraCycleTest {

    /**
     * Static so the shadow and the provider, which Robolectric instantiates itself, can reach the
     * test photo.
     */
    private static File photo;
    /**
     * The bytes every takePicture hands over; the baby test swaps them for a white frame before
     * the partner's shot.
     */
    private static byte[] shot;
    /**
     * A bare Activity used only as the starter, so the intents it starts can be read from its
     * shadow.
     */
    private Activity home;

    /** Robolectric's camera takes empty pictures; this one hands over a 160x120 JPEG. */
    @Implements(Camera.class)
    public static class ShotCamera extends ShadowCamera {
        /** The camera whose preview started last. */
        static ShotCamera previewing;
        /** The flash mode the app set last. */
        static String flash;

        /** The cameras have a flash. */
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            // Camera.Parameters reads the supported flash modes from this key; without it the app
            // would find no flash to switch.
            parameters.set("flash-mode-values", "off,on");
            return parameters;
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            super.setParameters(parameters);
            // Records the mode the app last applied, for the flash test's assertions.
            flash = parameters.getFlashMode();
        }

        @Implementation
        protected void startPreview() {
            super.startPreview();
            // Remembers the previewing camera so the orientation test can read the display
            // orientation the app set on it.
            previewing = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // Only the JPEG callback runs, synchronously inside the click; the shutter and raw
            // callbacks are never called and the camera argument is null.
            jpeg.onPictureTaken(shot, null);
        }
    }

    /** The phone's MediaStore with one photo; when pathless, the photo's own row has no file path. */
    public static class Photos extends QueryProvider {
        /**
         * Static because Robolectric creates the provider; setUp resets it to false.
         */
        static boolean pathless;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "datetaken", "orientation"});
            // The images collection URI always yields the path. Any other URI, such as the
            // single-item URI ending in 7, gets a null _data when pathless is set.
            boolean row = !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The id 7 matches the item URI that the gallery tests register an input stream for.
            cursor.addRow(new Object[]{7, pathless && row ? null : photo.getPath(), 0L, 0});
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The 270-degree sensor orientation is what the upright-width check and the
        // preview-orientation test rely on.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        // TYPE_INT_RGB starts with every pixel zero, so this is the black photo the baby test's
        // colour checks assume.
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shot = Files.readAllBytes(photo.toPath());
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // Static state survives from test to test, so it is cleared before each one.
        ShotCamera.previewing = null;
        Photos.pathless = false;
    }

    private TakePhotoActivity camera(String action) {
        TakePhotoActivity.startLocked(home, action, "HomepageCard", false);
        // The camera screen is built from the intent the home activity just started, so it sees
        // the extras startLocked put there.
        return Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static PhotoSelectActivity picker(Activity camera) {
        camera.findViewById(R.id.icon_gallery).performClick();
        // The picker is started for a result, so its intent comes from the for-result queue rather
        // than the plain started queue.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
    }

    /** Taps the first photo of the picker's tab once its grid has loaded. */
    private static void pickFirst(PhotoSelectActivity picker, int tab) throws InterruptedException {
        Fragment fragment = picker.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        // Ten-second deadline. Each pass advances the main looper clock by 20 ms and sleeps 20 ms
        // of real time, so background grid loading can finish.
        long end = System.currentTimeMillis() + 10000;
        while (grid.findViewHolderForAdapterPosition(0) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertInWindow(picker.findViewById(R.id.view_pager));
        // Fails with a NullPointerException if the first holder never appeared before the
        // deadline.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        // getNextStartedActivity consumes the intent, so each call returns the next start, or null
        // once ten seconds pass with none.
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return intent;
    }

    private static String scanned(Intent scan) {
        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());
        // The scan screen's first image path; the length check proves the shot was written to
        // disk.
        String saved = ((ScanInfo) scan.getParcelableExtra("EXTRA_KEY_SCAN_INFO")).getImgList().get(0);
        assertTrue(new File(saved).length() > 0);
        return saved;
    }

    /** Every action the home screen sends to the camera, as MainActivity.openFunction starts it. */
    @Test
    public void eachActionsShotIsSavedUprightAndOpensItsNextScreen() throws Exception {
        String[] actions = {"ACTION_PREDICT_BABY_YOU", "ACTION_EXOTIC_BLEND", "ACTION_GENDER_SWITCH",
                "ACTION_REJUVENATION_SHUTTER", "ACTION_PREVIOUS_LIFE", "ACTION_BEAUTY_CONTEST_YOU",
                "ACTION_AGE_CAMERA", "ACTION_CHANGE_CLOTHING", "ACTION_HAIR_STYLE", "ACTION_ANIMAL_FACE",
                "ACTION_ANIMAL_PREDICT", "ACTION_AGING_SCANNER", "ACTION_YOUTH", "ACTION_FACE_SCORE",
                "ACTION_PHOTO_FIX"};
        for (int i = 0; i < actions.length; i++) {
            String action = actions[i];
            // Indices 0 to 11 start locked; the last three, YOUTH, FACE_SCORE and PHOTO_FIX, start
            // through startFromHomepage.
            if (i < 12) {
                TakePhotoActivity.startLocked(home, action, "HomepageCard", false);
            } else {
                TakePhotoActivity.startFromHomepage(home, action, "HomepageCard", false, true);
            }
            TakePhotoActivity screen = Robolectric.buildActivity(TakePhotoActivity.class, next(home)).setup().get();
            screen.findViewById(R.id.icon_take_photo).performClick();
            Intent intent = next(screen);
            String saved;
            // Baby and beauty cards go to the pairing screen and photo fix goes straight to its
            // report; every other action goes to the scan screen carrying the same action.
            if (action.contains("BABY") || action.contains("BEAUTY")) {
                assertEquals(FutureBabyActivity.class.getName(), intent.getComponent().getClassName());
                saved = intent.getStringExtra("EXTRA_FIRST_PATH");
            } else if (action.equals("ACTION_PHOTO_FIX")) {
                assertEquals(PhotoFixReportActivity.class.getName(), intent.getComponent().getClassName());
                saved = intent.getStringExtra("EXTRA_IMG_PATH");
            } else {
                saved = scanned(intent);
                assertEquals(action, intent.getStringExtra("EXTRA_ACTION"));
            }
            // The front camera's 270 degrees turn the 160x120 frame upright.
            assertEquals(action, 120, BitmapFactory.decodeFile(saved).getWidth());
            // After a shot the camera screen finishes itself, whichever screen comes next.
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * The baby card: your photo (black) and your partner's (white) make the pair, and the pair's
     * report shows the child the backend made of both, behind the ad as the card came free; save
     * writes it and goes on to the share chooser.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void babyPairFromTheCardShowsTheChildOfBothPhotos() throws Exception {
        TakePhotoActivity you = camera("ACTION_PREDICT_BABY_YOU");
        you.findViewById(R.id.icon_take_photo).performClick();
        FutureBabyActivity pair = Robolectric.buildActivity(FutureBabyActivity.class, next(you)).setup().get();
        // Tapping the second slot opens another camera screen for the partner's photo.
        pair.findViewById(R.id.iv_pair_second).performClick();
        TakePhotoActivity partner = Robolectric.buildActivity(TakePhotoActivity.class, next(pair)).setup().get();
        BufferedImage white = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        white.getGraphics().fillRect(0, 0, 160, 120);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(white, "jpg", jpeg);
        shot = jpeg.toByteArray();
        partner.findViewById(R.id.icon_take_photo).performClick();
        // The pairing screen already exists, so the partner's result reaches it as a new intent
        // rather than a new activity.
        pair.onNewIntent(next(partner));
        pair.findViewById(R.id.tv_pair_start).performClick();
        ScanningActivity scan = Robolectric.buildActivity(ScanningActivity.class, next(pair)).setup().get();
        OtherReportActivity report = Robolectric.buildActivity(OtherReportActivity.class, next(scan)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The report starts behind its mask layout until the watch button is used.
        assertEquals(View.VISIBLE, report.mReportMaskLayout.getVisibility());

        ArrayList<View> watch = new ArrayList<>();
        // The watch button is found by its text, since only the mask layout's own id is used here.
        report.mReportMaskLayout.findViewsWithText(watch, report.getText(R.string.report_mask_watch), View.FIND_VIEWS_WITH_TEXT);
        watch.get(0).performClick();
        int child = loadedPicture(report);
        assertEquals(View.GONE, report.mReportMaskLayout.getVisibility());
        // Half black, half white: grey.
        assertEquals(127, Color.red(child), 10);
        // Blue as well as red sits near 127, so the result is a grey blend and not one colour of a
        // single photo.
        assertEquals(127, Color.blue(child), 10);
        assertInWindow(report.mOriginalImageView);
        assertInWindow(report.rvTemplate);
        assertInWindow(report.findViewById(R.id.tv_save));

        report.findViewById(R.id.tv_save).performClick();
        // Exactly one "report_" file in the photo directory shows that the save wrote a single
        // picture.
        assertEquals(1, new File(PhotoStorage.directoryPath).listFiles((dir, name) -> name.startsWith("report_")).length);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(report).getNextStartedActivity().getAction());

        // The other tabs, by their effects' names, make their pictures of the first (black) photo.
        assertEquals(report.getString(R.string.future_baby), ((TextView) report.rvTab.getChildAt(0)).getText().toString());
        assertEquals(report.getString(R.string.young_you), ((TextView) report.rvTab.getChildAt(1)).getText().toString());
        assertEquals(report.getString(R.string.age_camera), ((TextView) report.rvTab.getChildAt(2)).getText().toString());
        report.rvTab.getChildAt(1).performClick();
        // The young tab works on the first, black photo alone, so its red channel stays near 0.
        assertEquals(0, Color.red(loadedPicture(report)), 10);
        report.rvTab.getChildAt(2).performClick();
        loadedPicture(report);
        // The third template of the age tab must also keep the black photo's colour.
        report.rvTemplate.getChildAt(2).performClick();
        assertEquals(0, Color.red(loadedPicture(report)), 10);
    }

    /** Waits until the report's loading view has gone, then the pixel at 60,80 of the picture it shows. */
    private static int loadedPicture(OtherReportActivity report) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 10000;
        while (report.mLoadingView.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(View.GONE, report.mLoadingView.getVisibility());
        // In the upright 120x160 picture, the point at 60,80 lies near its centre.
        return ((BitmapDrawable) report.mOriginalImageView.getDrawable()).getBitmap().getPixel(60, 80);
    }

    @Test
    public void galleryOrModelPhotoReachesTheSameScan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered under the MediaStore authority, so the picker's MediaStore queries reach
        // Photos.
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        // Opening the item URI for id 7 reads the test JPEG.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), new FileInputStream(photo));
        // Tab 0 is the gallery backed by Photos; tab 1 holds model photos, whose saved path ends
        // in "model_1.jpg".
        for (int tab = 0; tab < 2; tab++) {
            TakePhotoActivity screen = camera("ACTION_GENDER_SWITCH");
            PhotoSelectActivity picker = picker(screen);
            pickFirst(picker, tab);
            assertTrue(picker.isFinishing());
            // The picker's result is handed to the camera screen by hand, because Robolectric
            // doesn't deliver results between separately built activities.
            screen.onActivityResult(120, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            String saved = scanned(next(screen));
            assertEquals(tab == 1, saved.endsWith("model_1.jpg"));
        }
    }

    /** A photo whose own row gives no file path is read through its uri. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPhotoWithoutAFilePathIsReadFromItsUri() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the single-photo lookup loses its path, so the app has to fall back to reading the
        // registered uri stream.
        Photos.pathless = true;
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), new FileInputStream(photo));
        TakePhotoActivity screen = camera("ACTION_GENDER_SWITCH");
        PhotoSelectActivity picker = picker(screen);
        pickFirst(picker, 0);
        screen.onActivityResult(120, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        scanned(next(screen));
    }

    /** The flash button switches the back camera's flash, and its icon follows. */
    @Test
    public void flashButtonSwitchesTheBackCamerasFlash() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Id 1 adds a back camera next to the front one at 0, so the reverse button has something
        // to switch to.
        ShadowCamera.addCameraInfo(1, back);
        TakePhotoActivity screen = camera("ACTION_AGE_CAMERA");
        screen.findViewById(R.id.icon_reverse_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView flash = screen.findViewById(R.id.icon_flash);
        flash.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap turns the flash on, and the icon's resource follows.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, ShotCamera.flash);
        assertEquals(R.drawable.ic_camera_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        // A second tap turns it off again.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, ShotCamera.flash);
        assertEquals(R.drawable.ic_camera_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    /** The cartoon card skips the camera: the picker opens the report itself. */
    @Test
    public void cartoonFromHomeGoesThroughThePickerToItsReport() throws Exception {
        TakePhotoActivity.startFromHomepage(home, "ACTION_AI_CARTOON", "HomepageCard", true, true);
        TakePhotoActivity screen = Robolectric.buildActivity(TakePhotoActivity.class, next(home)).setup().get();
        // This card's camera screen finishes at once and only starts the picker.
        assertTrue(screen.isFinishing());
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        pickFirst(picker, 1);
        Intent report = next(picker);
        assertEquals(AiCartoonReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(new File(report.getStringExtra("EXTRA_IMG_PATH")).length() > 0);
        // The report intent carries the lock flag that startFromHomepage was given.
        assertTrue(report.getBooleanExtra("EXTRA_LOCK_FUN", false));
    }

    /** The front sensor's 270 degrees are mirrored: a portrait preview turns by 90, not upside down. */
    @Test
    public void frontCameraPreviewIsUprightOnAPortraitScreen() throws Exception {
        TakePhotoActivity screen = camera("ACTION_AGE_CAMERA");
        // Robolectric draws no surface; hand the preview one as the window would.
        screen.mCameraPreview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        // The front camera is mirrored. (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90, so a
        // portrait screen turns the preview by 90.
        assertEquals(90, ShotCamera.previewing.getDisplayOrientation());
    }

    @Test
    public void refusedStorageShowsTheEmptyGallery() throws Exception {
        PhotoSelectActivity picker = picker(camera("ACTION_AGE_CAMERA"));
        GallerySelectFragment gallery = (GallerySelectFragment) picker.getSupportFragmentManager().getFragments().get(0);
        // Before the permission is answered, the empty view is still hidden.
        assertEquals(View.GONE, gallery.mEmptyView.getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        // Denying the storage request answers it with the request code and permissions the picker
        // asked for.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, gallery.mEmptyView.getVisibility());
    }

    @Test
    public void backLeavesForTheHomeScreenThroughTheExitPlacement() throws Exception {
        TakePhotoActivity screen = camera("ACTION_AGE_CAMERA");
        screen.onBackPressed();
        Intent main = next(screen);
        // Back from an ordinary card's camera starts the home screen and finishes.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        TakePhotoActivity partner = camera("ACTION_PREDICT_BABY_PARTNER");
        partner.onBackPressed();
        assertTrue(partner.isFinishing());
        // Back from the partner camera only finishes it; no new screen starts.
        assertNull(shadowOf(partner).getNextStartedActivity());
    }
}
