package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static ad and feature switches. Each switch is a boolean in the "ad_switches" settings file,
 * written from the remote strategy; a switch never written keeps its default here.
 */
public class AdController {

    public static final String FILE = "ad_switches";

    private static boolean get(String key, boolean def) {
        Context context = AppContext.get();
        if (context == null) {
            return def;
        }
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, def);
    }

    public static void set(String key, boolean value) {
        AppContext.get().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * Ads in general (interstitial, reward and feed ads).
     */
    public static boolean isInterstitialEnabled() {
        return get("interstitial", true);
    }

    public static boolean isEnabled() {
        return isInterstitialEnabled();
    }

    public static boolean canShowAd() {
        return isInterstitialEnabled();
    }

    /**
     * The wallpaper and call-show tabs.
     */
    public static boolean isNativeEnabled() {
        return get("native", true);
    }

    /**
     * The bottom tab bar and the feed pages.
     */
    public static boolean isBannerAllowed() {
        return get("banner", true);
    }

    public static boolean isKsAdOpen() {
        return get("ks", true);
    }

    public static boolean isBaiduAdOpen() {
        return get("baidu", true);
    }

    /**
     * The remote kill switch: true suspends the app.
     */
    public static boolean isCacheEnabled() {
        return get("suspended", false);
    }

    /**
     * True only when the strategy grants ad-free use; results then show without an ad.
     */
    public static boolean isAdFree() {
        return get("ad_free", false);
    }

    public static boolean canShowAd2() {
        return isAdFree();
    }

    public static boolean isUnlocked() {
        return isAdFree();
    }
}
