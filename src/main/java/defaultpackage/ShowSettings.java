/*
 * Keeps call-show settings in one private preferences file that is fetched again on every call.
 * The current show and the upload list are stored as Gson JSON strings, so every getter decodes
 * what the matching setter encoded. Writes use apply, so a following read sees the new value at
 * once, while the disk write finishes later.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telderix.show.bean.response.MainClassifyReviewResponse.ShowListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Call-show settings kept in preferences: the switch, the show set for incoming calls and the
 * list of uploaded videos.
 */
public class ShowSettings {

    private static final String KEY_ENABLED = "call_show_enabled";
    private static final String KEY_CURRENT = "call_show_current";
    private static final String KEY_UPLOADS = "call_show_uploads";

    static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("show_settings", Context.MODE_PRIVATE);
    }

    public static boolean isCallShowEnabled() {
        // A switch that was never saved reads as on.
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public static void setCallShowEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /** The show played on an incoming call, or null when none was set. */
    public static ShowListBean getCurrentShow() {
        // An unset key gives a null string, which Gson turns into a null show.
        return new Gson().fromJson(prefs().getString(KEY_CURRENT, null), ShowListBean.class);
    }

    public static void setCurrentShow(ShowListBean show) {
        prefs().edit().putString(KEY_CURRENT, new Gson().toJson(show)).apply();
    }

    public static List<ShowListBean> getUploadList() {
        return readList(KEY_UPLOADS);
    }

    public static void saveUploadList(List<ShowListBean> list) {
        writeList(KEY_UPLOADS, list);
    }

    static List<ShowListBean> readList(String key) {
        // The anonymous TypeToken subclass keeps the generic element type, so the entries decode
        // as ShowListBean rather than as generic maps.
        List<ShowListBean> list = new Gson().fromJson(prefs().getString(key, null),
                new TypeToken<List<ShowListBean>>() { }.getType());
        // A missing key decodes to null and becomes an empty list, so callers never get null.
        return list == null ? new ArrayList<>() : list;
    }

    static void writeList(String key, List<ShowListBean> list) {
        prefs().edit().putString(key, new Gson().toJson(list)).apply();
    }
}
