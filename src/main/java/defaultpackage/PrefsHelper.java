/*
 * Static helpers for two private settings files. The putPrefs overloads write int, long or string
 * values to install_tracker, and putCachePrefs writes strings to config_cache.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences of the install tracker and of the config cache.
 */
public class PrefsHelper {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("install_tracker", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getCachePrefs(Context context) {
        return context.getSharedPreferences("config_cache", Context.MODE_PRIVATE);
    }

    public static void putPrefs(Context context, String key, int value) {
        // Writes use apply, so readers see the value immediately while the disk write happens in
        // the background.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * The overload is chosen by the value's static type. For example, 5L goes to putLong and 5
     * goes to putInt, and reading with the other type's getter throws ClassCastException.
     */
    public static void putPrefs(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static void putPrefs(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putCachePrefs(Context context, String key, String value) {
        getCachePrefs(context).edit().putString(key, value).apply();
    }
}
