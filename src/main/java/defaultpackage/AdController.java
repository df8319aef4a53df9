package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Static ad and feature switches. Each switch is a boolean in the "ad_switches" settings file,
 * written from the remote strategy (config 148); a switch never written keeps its default here.
 */
public class AdController {

    public static final String FILE = "ad_switches";

    /** The remote config id that carries the switches, e.g. {"interstitial": 0, "suspended": 1}. */
    public static final int CONFIG_ID = 148;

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
     * Writes the switches of a new strategy config (1 is on) and tells the home screen.
     */
    public static void apply(JSONObject config) {
        SharedPreferences.Editor editor = AppContext.get().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putBoolean(key, config.optInt(key) == 1);
        }
        editor.commit();
        EventBusManager.getInstance().post(new AppStrategyEvent());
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
