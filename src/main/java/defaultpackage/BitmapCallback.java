package defaultpackage;

import android.graphics.Bitmap;

/**
 * Receives a finished photo.
 */
public interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);
}
