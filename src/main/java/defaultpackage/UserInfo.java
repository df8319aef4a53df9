package defaultpackage;

import android.content.SharedPreferences;

/**
 * What activation learned about the user: the channel (media source) and the ad campaign, kept in
 * preferences.
 */
public class UserInfo {

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("user_info", 0);
    }

    public static String getChannel() {
        return prefs().getString("channel", "");
    }

    public static void setChannel(String channel) {
        prefs().edit().putString("channel", channel).apply();
    }

    public static void setCampaign(String campaign) {
        prefs().edit().putString("campaign", campaign).apply();
    }

    /**
     * The campaign keyword the user came from, which picks the feature shown first.
     */
    public static String getUserType() {
        return prefs().getString("campaign", "");
    }
}
