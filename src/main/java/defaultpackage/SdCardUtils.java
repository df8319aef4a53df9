package defaultpackage;

import android.os.Environment;
import android.text.TextUtils;

/**
 * Questions about the removable SD card.
 */
public class SdCardUtils {

    /**
     * True for a path on external storage other than the primary shared storage.
     */
    public static boolean isOnSdCard(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        return path.startsWith("/storage/") && !path.startsWith(primary);
    }

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
