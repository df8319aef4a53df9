/*
 * Static wrappers over android.util.Log: d, debug and log with a message all write at debug level,
 * while info and error write at their own levels.
 */
package defaultpackage;

import android.util.Log;

/** The app's own debug log, on Logcat. */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, Throwable th) {
        Log.e(tag, String.valueOf(th), th);
    }
}
