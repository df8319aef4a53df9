/*
 * A single shared instance that reads and writes ints in the private settings file sdk_prefs.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings file of the ad SDK's screens.
 */
public class PrefsStore {

    private static final PrefsStore instance = new PrefsStore();

    public static PrefsStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        // Returns def when the key is absent. If the key holds a value of another type, getInt
        // throws ClassCastException.
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
