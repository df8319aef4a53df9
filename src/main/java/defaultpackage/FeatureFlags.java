package defaultpackage;

import android.content.Context;

/**
 * Which live-wallpaper kinds the splash may offer: A and B photo wallpapers, C video, D effect and
 * E beauty. Each is a switch in the "feature_flags" settings file; a switch never written is on.
 */
public class FeatureFlags {

    private static boolean get(String key) {
        Context context = AppContext.get();
        return context == null || context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static boolean isFeatureA() {
        return get("A");
    }

    public static boolean isFeatureB() {
        return get("B");
    }

    public static boolean isFeatureC() {
        return get("C");
    }

    public static boolean isFeatureD() {
        return get("D");
    }

    public static boolean isFeatureE() {
        return get("E");
    }
}
