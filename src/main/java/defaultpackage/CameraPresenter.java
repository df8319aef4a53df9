/*
 * Keeps at most one open Camera together with its facing and flash choice. resume opens a camera
 * and starts the preview, and setSurfaceTexture also starts it, so the preview begins as soon as
 * both the camera and the texture are present, whichever arrives first. pause and close release
 * the camera, and switchCamera flips the facing and reopens. takePicture decodes the JPEG, rotates
 * it by the sensor orientation, may mirror it, beautifies it and hands it to
 * beautyParams.callback. It then restarts the preview.
 */
package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the photo screen: opens the front or back camera, shows its preview on a
 * SurfaceTexture and turns a taken picture into an upright, beautified Bitmap for the callback.
 */
public class CameraPresenter {

    private final BeautyParams beautyParams;
    private Activity activity;
    private Camera camera;
    /**
     * The front camera is the default facing until resume falls back or switchCamera flips it.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private SurfaceTexture surfaceTexture;
    private int previewWidth;
    private int previewHeight;
    private boolean flashOn;

    public CameraPresenter(BeautyParams beautyParams) {
        this.beautyParams = beautyParams;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the camera (the back one when there is no front camera) and starts the preview.
     */
    public void resume() {
        // The camera is only opened when none is held, so a repeated resume just restarts the
        // preview.
        if (camera == null) {
            int cameraId = findCamera(facing);
            if (cameraId < 0) {
                // The facing field itself is flipped so that later calls to isFrontCamera and
                // getInfo match the camera that is actually opened.
                facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                cameraId = findCamera(facing);
            }
            if (cameraId < 0) {
                return;
            }
            try {
                // Camera.open throws a RuntimeException when the camera is in use or access is
                // refused. In that case camera stays null.
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                Logger.error("CameraPresenter", "open failed: " + e.getMessage());
                return;
            }
            // This reapplies the stored flash choice to the newly opened camera.
            applyFlash();
        }
        startPreview();
    }

    public void pause() {
        close();
    }

    public void switchCamera() {
        // Flash is reset because a front camera ignores it. close must come first, since resume
        // only opens a camera when none is held.
        facing = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        flashOn = false;
        close();
        resume();
    }

    public boolean isFrontCamera() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * Turns the back camera's flash on or off for the pictures taken next.
     */
    public void switchFlash() {
        // On the front camera the toggle does nothing, so flashOn stays false there.
        if (isFrontCamera()) {
            return;
        }
        flashOn = !flashOn;
        applyFlash();
    }

    private void applyFlash() {
        if (camera == null || isFrontCamera()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        // The mode is only set when the device lists it. Otherwise flashOn changes but the camera
        // keeps its current mode.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Takes a picture; the JPEG is turned upright (and mirrored for the front camera when the
     * params ask so) and handed to the params' callback.
     */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        // The shutter and raw callbacks are null, so only the JPEG data arrives.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                // decodeByteArray returns null for data it cannot decode, and then no callback is
                // made.
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null && beautyParams.callback != null) {
                    beautyParams.callback.onBitmapReady(upright(bitmap));
                }
                // The Camera API stops the preview after a picture is taken, so it is restarted
                // here.
                startPreview();
            }
        });
    }

    public void focusOnTap() {
        if (camera == null) {
            return;
        }
        try {
            // Passing a null callback starts focusing without waiting for the result.
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            // Cameras without auto focus refuse it.
        }
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        // If a camera is already open, the preview starts right away. Otherwise resume starts it
        // later.
        startPreview();
    }

    /**
     * Picks the supported preview size closest to the view's width.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        // The scan starts from the first size, and the strict comparison keeps the earlier size
        // when two are tied.
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            // Each size's height is compared with the view's width. For example, with a width of
            // 1080, the sizes 1920x1080 and 1280x720 differ by 0 and 360, so 1920x1080 is chosen.
            if (Math.abs(size.height - previewWidth) < Math.abs(best.height - previewWidth)) {
                best = size;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
    }

    public void release() {
        // The camera stays open and only the texture is dropped, so a later setSurfaceTexture can
        // start the preview again.
        stopPreview();
        surfaceTexture = null;
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void close() {
        if (camera != null) {
            // camera is set to null after release so that the next resume opens a camera again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // If either the camera or the texture is missing, nothing happens, and whichever of them
        // arrives later starts the preview.
        if (camera == null || surfaceTexture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            int orientation = getInfo().orientation;
            // The front preview is mirrored, so its orientation is inverted. For example, 270
            // becomes 90 and 0 stays 0.
            camera.setDisplayOrientation(isFrontCamera() ? (360 - orientation) % 360 : orientation);
            camera.startPreview();
        } catch (IOException e) {
            Logger.error("CameraPresenter", "preview failed: " + e.getMessage());
        }
    }

    private Bitmap upright(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // The rotation uses the sensor orientation. For example, 90 turns a landscape JPEG into
        // portrait.
        matrix.postRotate(getInfo().orientation);
        if (isFrontCamera() && beautyParams.isMirror()) {
            // The scale is applied after the rotation, so the flip is horizontal in the upright
            // picture.
            matrix.postScale(-1, 1);
        }
        Bitmap photo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return beautify(photo);
    }

    /**
     * The beauty filter's colour and smoothing steps: whiten and ruddy lift the colours, smooth
     * lays a blurred copy (scaled down by 8 and back) over the photo. The shape steps (eyes, face,
     * chin) need face landmarks and are left out.
     */
    private Bitmap beautify(Bitmap photo) {
        BeautyParams.Levels levels = beautyParams.levels;
        // A mutable ARGB copy becomes the canvas target, and the filtered photo is drawn over all
        // of it.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // A whiten level of 1 gives a gain of 1.15 on red, green and blue. Ruddy adds 0.05 per
        // level to red only, so whiten 1 with ruddy 1 gives red 1.2. Channel results are clamped
        // to 255.
        float light = 1f + levels.whiten * 0.15f;
        ColorMatrix colors = new ColorMatrix(new float[]{
                light + levels.ruddy * 0.05f, 0, 0, 0, 0,
                0, light, 0, 0, 0,
                0, 0, light, 0, 0,
                0, 0, 0, 1, 0});
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colors));
        canvas.drawBitmap(photo, 0, 0, paint);
        if (levels.smooth > 0) {
            // The copy is scaled down by 8 and then stretched back over the full rectangle, which
            // blurs it. The max of 1 keeps pictures narrower than 8 pixels from getting a zero
            // size.
            Bitmap small = Bitmap.createScaledBitmap(result, Math.max(result.getWidth() / 8, 1),
                    Math.max(result.getHeight() / 8, 1), true);
            Paint blur = new Paint(Paint.FILTER_BITMAP_FLAG);
            // smooth is capped at 1, so the alpha is at most 127. For example, smooth 0.4 gives
            // 255 × 0.4 × 0.5, which is 51.
            blur.setAlpha((int) (255 * Math.min(levels.smooth, 1f) * 0.5f));
            canvas.drawBitmap(small, null, new Rect(0, 0, result.getWidth(), result.getHeight()), blur);
        }
        return result;
    }

    private Camera.CameraInfo getInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // max turns the -1 for an unfound facing into camera 0.
        Camera.getCameraInfo(Math.max(findCamera(facing), 0), info);
        return info;
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // This returns the lowest id with the matching facing, or -1 when there is none.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
