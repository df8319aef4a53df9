/*
 * Reads and writes booleans, longs and strings in the private settings file preference_helper,
 * through one shared instance.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the shared settings file that holds the screens' once-only flags.
 */
public class PreferenceHelper {

    private static final PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // The preferences object is looked up on every call rather than held in a field. Android
        // caches it per file name within the process.
        return AppContext.get().getSharedPreferences("preference_helper", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // The apply call updates the in-memory value at once and writes it to disk asynchronously,
        // without reporting failure.
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return prefs().getString(key, null);
    }
}
