package defaultpackage;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Bitmaps from and to files. decode, decodeFile and load are one read; save and saveBitmap one write. */
public final class BitmapDecoder {

    /** Width that previews are decoded and laid out at: the screen width. */
    public static int targetWidth = DensityUtils.getScreenWidth();

    /** Widest bitmap the collage builds, and the width the gallery's tab line spans: the screen width. */
    public static int maxSize = DensityUtils.getScreenWidth();
    public static int defaultSize = maxSize;

    /** The screen height, under both names the gallery uses. */
    public static int screenHeight = DensityUtils.getScreenHeight();
    public static int HEIGHT = screenHeight;

    private BitmapDecoder() {
    }

    /** A file name from the time, e.g. 20240131_235959. */
    public static String timestampName(long time) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
    }

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap decode(String path) {
        return decodeFile(path);
    }

    public static Bitmap load(String path) {
        return decodeFile(path);
    }

    public static Bitmap decodeBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /** Decodes at the largest power-of-two step down that still covers reqWidth x reqHeight. */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes a JPEG (PNG for a .png path), creating the folder; false when it cannot. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the image to imagePath, adds it to the media store and tells the callback. The video
     * path is where a moving collage would go; a still image does not use it.
     */
    public static Boolean saveBitmap(Context context, Bitmap bitmap, String videoPath, String imagePath,
                                     VideoFileUtil.SaveCallback callback) {
        if (!saveBitmap(imagePath, bitmap)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imagePath);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (callback != null) {
            callback.onSaved(imagePath, uri, 0);
        }
        return true;
    }

    public static boolean save(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap);
    }
}
