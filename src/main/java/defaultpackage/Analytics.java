package defaultpackage;

import android.util.Log;

import java.util.Arrays;

/**
 * Event logging of the app. Every call form ends in track, which writes the event and its
 * key/value pairs to one local sink, the log under the tag "Analytics".
 */
public class Analytics {

    public static final String TAG = "Analytics";

    public static void track(String event, String... keyValues) {
        Log.i(TAG, event + " " + Arrays.toString(keyValues));
    }

    public static void trackEvent(String event, String... keyValues) {
        track(event, keyValues);
    }

    public static void onEvent(String event, String... keyValues) {
        track(event, keyValues);
    }

    public static void logEvent(String event, String... keyValues) {
        track(event, keyValues);
    }

    /**
     * An event with one leading value before its key/value pairs.
     */
    public static void logEvent(String event, String value, String[] keyValues) {
        String[] all = new String[keyValues.length + 1];
        all[0] = value;
        System.arraycopy(keyValues, 0, all, 1, keyValues.length);
        track(event, all);
    }

    public static void setUserProperty(String key, String value) {
        Log.i(TAG, "userProperty " + key + "=" + value);
    }
}
