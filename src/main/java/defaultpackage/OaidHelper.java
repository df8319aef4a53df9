package defaultpackage;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Reads the device's advertising id (OAID) through the vendor identifier SDK. That SDK is not part
 * of this build, so init answers INIT_ERROR_DEVICE_NOSUPPORT and no id arrives: callers go on
 * without one.
 */
public class OaidHelper {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public interface OaidCallback {
        void onOaid(@NonNull String id);
    }

    private final OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    /**
     * 0 or 1008614 would mean the id arrives later through the callback.
     */
    public int init(Context context) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
