package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

import com.money.common.service.bean.ActiveUploadBean;

/**
 * Settings of the ad statistics upload (UploadEventManager.init) and the time of the last
 * daily-active report, kept in preferences.
 */
public class UploadConfig {

    private static final String KEY_ACTIVE_TIME = "last_active_time";

    private static String scene;
    private static String baseUrl;
    private static String uploadUrl;
    private static boolean checking;
    private static long lastActiveTime;

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("upload_config", Context.MODE_PRIVATE);
    }

    public static void setScene(String value) {
        scene = value;
    }

    public static String getScene() {
        return scene;
    }

    public static void setBaseUrl(String value) {
        baseUrl = value;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setUploadUrl(String value) {
        uploadUrl = value;
    }

    public static void setChecking(boolean value) {
        checking = value;
    }

    /**
     * No statistics leave the app while it is under store review (checking).
     */
    public static boolean isEnabled() {
        return !checking;
    }

    /**
     * Reads the stored time of the last daily-active report again.
     */
    public static void refresh() {
        lastActiveTime = prefs().getLong(KEY_ACTIVE_TIME, 0L);
    }

    public static long getLastActiveTime() {
        refresh();
        return lastActiveTime;
    }

    public static void saveActiveTime() {
        lastActiveTime = System.currentTimeMillis();
        prefs().edit().putLong(KEY_ACTIVE_TIME, lastActiveTime).apply();
    }

    public static void fillActive(ActiveUploadBean bean) {
        Context context = AppContext.get();
        bean.scene = scene;
        bean.packageName = context.getPackageName();
        bean.versionName = AppUtils.getVersionName(context);
        bean.deviceId = SystemUtils.getDeviceId(context);
        bean.activeTime = TimeSource.getInstance().getCurrentTime();
    }
}
