// Stand-in for the ad SDK's debug logger (closed SDK): writes to the Android log.
package logging;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
