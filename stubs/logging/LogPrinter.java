// Stand-in for the ad SDK's log printer (closed SDK): writes to the Android log.
package logging;

import android.util.Log;

public class LogPrinter {

    /**
     * level is an android.util.Log priority (Log.DEBUG, Log.INFO, ...).
     */
    public static void log(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
