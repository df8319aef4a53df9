/*
 * Static helpers that turn a service answer into a Bitmap and read photo orientation. decode tries
 * an http(s) link first, then an existing file, then base64 data, so a string that is both an
 * existing path and valid base64 is read as a file. getRealPath maps a Uri to a file path, and
 * getRotation with rotateBitmap turns an EXIF orientation into an upright bitmap.
 */
package defaultpackage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Bitmaps from what the services answer (a file path, a link or base64 data), and photo orientation. */
public final class ImageDecoder {

    private ImageDecoder() {
    }

    /** A local path, an http(s) link (read on the calling thread) or base64 image data. */
    public static Bitmap decode(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            // The link passes through BackendHost.resolve first; the download is synchronous, so
            // callers must be off the main thread.
            try (InputStream in = new URL(BackendHost.resolve(source)).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Anything not an existing regular file falls through to base64 decoding, which yields
        // null for text that is not an image.
        if (new File(source).isFile()) {
            return BitmapFactory.decodeFile(source);
        }
        return decodeImage(source);
    }

    /** Base64 image data, with or without a "data:image/...;base64," prefix; null when it is not. */
    public static Bitmap decodeImage(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // E.g. for "data:image/png;base64,XXXX" the comma is at 21 and the payload starts at 22;
        // without the data: prefix a comma is left in place.
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        try {
            // Bad base64 throws IllegalArgumentException, caught below; bytes that are not an
            // image make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The file path behind a file: or media content: Uri, or null. */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file: Uris carry the path directly; any other scheme is queried for the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // Any query failure, including a missing DATA column, ends in null.
            e.printStackTrace();
        }
        return null;
    }

    /** Clockwise degrees from the photo's EXIF orientation. */
    public static int getRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flipped and transposed orientations also land here and count as 0.
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Null or 0 degrees returns the same instance; otherwise a new filtered bitmap, with width
        // and height swapped at 90 or 270.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
