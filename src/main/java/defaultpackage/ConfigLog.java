package defaultpackage;

import android.util.Log;

/**
 * Debug log of the coin screens.
 */
public class ConfigLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
