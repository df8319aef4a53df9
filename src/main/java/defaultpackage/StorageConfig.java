package defaultpackage;

import android.os.Environment;

/**
 * Where photos may be stored.
 */
public class StorageConfig {

    /**
     * True when the device's external storage is a removable card.
     */
    public static boolean isSdCardEnabled() {
        return Environment.isExternalStorageRemovable();
    }
}
