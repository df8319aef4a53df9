/*
 * Keeps the app's settings in one private SharedPreferences file, app_preferences, behind typed
 * static getters and setters; every read and write goes through the private helpers, which fetch
 * the file through AppContext on each call, so AppContext.init must have run. Missing values read
 * as 0 for ints, a default chosen per flag for booleans, and a non-null value for strings. Writes
 * use apply, which updates the values in memory at once and saves them to disk later. Once-only
 * flags all go through isFirstTime, where the call itself uses the flag up.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

/**
 * The app's own settings and once-only flags, kept in one SharedPreferences file. Several callers
 * read one value under different names; those names are one-line aliases here.
 */
public class AppPreferences {

    private static final String FILE = "app_preferences";

    /**
     * The platform hands back one shared instance per file name, so repeated lookups see the same
     * values.
     */
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Missing ints read as 0, so counters start from zero without any setup.
     */
    private static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Missing strings never come back as null, so callers can test them with TextUtils.isEmpty.
     */
    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // region once-only flags

    /**
     * True the first time it is asked for a key; the key is then marked, so later calls give false.
     */
    public static boolean isFirstTime(String key) {
        // Flags live under first_ plus the key, and the default true makes a missing flag count as
        // a first time.
        String flag = "first_" + key;
        boolean first = getBoolean(flag, true);
        // Reading alone would not use the flag up; this write makes later calls return false, e.g.
        // isFirstTime("A") gives true once, then false every time after.
        if (first) {
            putBoolean(flag, false);
        }
        return first;
    }

    /**
     * These aliases share one flag per key: isFirstIn("K") uses up the same flag as isFirst("K").
     */
    public static boolean isFirstIn(String key) {
        return isFirstTime(key);
    }

    public static boolean isFirst(String key) {
        return isFirstTime(key);
    }

    public static boolean isFirstShow(String key) {
        return isFirstTime(key);
    }

    public static boolean isFlagShown(String key) {
        return isFirstTime(key);
    }

    /**
     * Each of these uses a fixed key, so each is true only on its first call until the preferences
     * are cleared.
     */
    public static boolean isFirstStartup() {
        return isFirstTime("StoragePermissionResult");
    }

    public static boolean isFirstPermissionRun() {
        return isFirstTime("StoragePermissionShow");
    }

    public static boolean isWallpaperFirstTime() {
        return isFirstTime("HomePageWallpaper");
    }

    public static boolean isPopupFirstIn() {
        return isFirstTime("OldPopupResult");
    }

    public static boolean isKidPopupFirstIn() {
        return isFirstTime("KidPopupResult");
    }

    /**
     * Same flag as isKidPopupFirstIn, so calling either one uses up the other.
     */
    public static boolean isFirstIn() {
        return isKidPopupFirstIn();
    }

    // endregion

    // region launches and home page

    /**
     * True until markLaunched is called once.
     */
    public static boolean isFirstLaunch() {
        // Unlike isFirstTime, reading does not change anything; the flag stays true until
        // markLaunched.
        return getBoolean("first_launch", true);
    }

    public static void markLaunched() {
        putBoolean("first_launch", false);
    }

    public static boolean isFirstHomePageShow() {
        return getBoolean("home_page_first", true);
    }

    public static void setHomePageShown() {
        putBoolean("home_page_first", false);
    }

    public static void markHomePageShown() {
        setHomePageShown();
    }

    public static void markFunctionClicked() {
        // Counts clicks under function_clicks, starting from the default 0.
        putInt("function_clicks", getInt("function_clicks") + 1);
    }

    /**
     * Wallpaper prompts shown so far.
     */
    public static int getLaunchCount() {
        return getInt("launch_count");
    }

    public static void setLaunchCount(int count) {
        putInt("launch_count", count);
    }

    public static long getInstallDate() {
        // The date is first written on the first call rather than at install: 0 means unset, so
        // the current time is stored and returned, and every later call returns that same time.
        long date = prefs().getLong("install_date", 0L);
        if (date == 0L) {
            date = System.currentTimeMillis();
            prefs().edit().putLong("install_date", date).apply();
        }
        return date;
    }

    // endregion

    // region daily counters

    public static String getSavedDate() {
        // Stored and returned exactly as given, with no check of its format.
        return getString("saved_date");
    }

    public static void saveDate(String date) {
        putString("saved_date", date);
    }

    public static void resetAdCounter(int value) {
        // Each reset writes the value passed, whatever was stored before.
        putInt("ad_counter", value);
    }

    public static void resetDailyCounter(int value) {
        putInt("daily_counter", value);
    }

    public static void resetPopupCounter(int value) {
        putInt("popup_counter", value);
    }

    public static void resetRecPopupCounter(int value) {
        putInt("rec_popup_counter", value);
    }

    // endregion

    // region agreement, A/B test, attribution

    public static String getAgreementChannel() {
        return getString("agreement_channel");
    }

    public static void recordAgreeAction(String action) {
        // recordChoice writes the same key, so the last call of either one wins.
        putString("agreement_channel", action);
    }

    public static void recordChoice(String action) {
        recordAgreeAction(action);
    }

    public static void setAbTestValue(String value) {
        putString("ab_test", value);
    }

    public static String[] getAbTestParams() {
        // Builds a new two-element array, the name apiName followed by the stored A/B value.
        return new String[]{"apiName", getString("ab_test")};
    }

    public static void saveRecPopupSet(String value) {
        putString("rec_popup_set", value);
    }

    public static String getCustomUserId() {
        return getString("custom_user_id");
    }

    public static void setCustomUserId(String id) {
        putString("custom_user_id", id);
    }

    // endregion

    // region popups, guides and retention

    /**
     * True until the first recommendation guide has been shown.
     */
    public static boolean isPopupEnabled() {
        // Inverted flag: the default false keeps the popup enabled until markFirstGuideShown
        // writes true.
        return !getBoolean("first_guide_shown", false);
    }

    public static void markFirstGuideShown() {
        putBoolean("first_guide_shown", true);
    }

    public static void setSecondGuidePending(boolean pending) {
        putBoolean("second_guide_pending", pending);
    }

    public static void setThirdGuidePending(boolean pending) {
        putBoolean("third_guide_pending", pending);
    }

    public static boolean shouldShowFunctionPopup() {
        // The stored value is what this returns, so setPopupShown(false) turns the popup off and
        // setPopupShown(true) turns it back on.
        return getBoolean("function_popup", true);
    }

    public static void setPopupShown(boolean show) {
        putBoolean("function_popup", show);
    }

    public static int getLastItemId() {
        // Reads with -1 instead of the helper's 0, so an unset id can be told apart from id 0.
        return prefs().getInt("last_item_id", -1);
    }

    public static void setLastItemId(int id) {
        putInt("last_item_id", id);
    }

    public static void saveGuideGender(String gender) {
        putString("guide_gender", gender);
    }

    /**
     * The popup in the photo picker shows once.
     */
    public static boolean shouldShowPopup() {
        return getBoolean("select_popup", true);
    }

    public static void markPopupShown() {
        // Writing false makes shouldShowPopup return false on every later check.
        putBoolean("select_popup", false);
    }

    public static String getPopupStyle() {
        return getString("popup_style");
    }

    public static void setPopupStyle(String style) {
        putString("popup_style", style);
    }

    public static boolean isOldPopupTry() {
        // A try counts as made once any style has been saved.
        return !TextUtils.isEmpty(getPopupStyle());
    }

    public static String getKidPopupStyle() {
        return getString("kid_popup_style");
    }

    public static void setKidPopupStyle(String style) {
        putString("kid_popup_style", style);
    }

    public static boolean isKidPopupTry() {
        return !TextUtils.isEmpty(getKidPopupStyle());
    }

    public static int getRetainShowCount() {
        return getInt("retain_show_count");
    }

    public static void setRetainShowCount(int count) {
        putInt("retain_show_count", count);
    }

    /**
     * "count&item" of the retain dialog the user tried, until a report screen logs it.
     */
    public static void saveRetainTryRecord(String record) {
        putString("retain_try", record);
    }

    /**
     * These result and popup-info accessors read and write the same retain_try key as
     * saveRetainTryRecord.
     */
    public static String getRetentionResult() {
        return getString("retain_try");
    }

    public static void setRetentionResult(String record) {
        saveRetainTryRecord(record);
    }

    public static String getRetentionPopupInfo() {
        return getRetentionResult();
    }

    public static void setRetentionPopupInfo(String record) {
        saveRetainTryRecord(record);
    }

    public static String getLockedState() {
        return getString("locked_state");
    }

    public static void setLockedState(String state) {
        putString("locked_state", state);
    }

    // endregion

    // region feature data

    /**
     * Bits of the functions the user has opened (see FaceScanPicker).
     */
    public static int getFaceScanFlags() {
        return getInt("face_scan_flags");
    }

    public static void setFaceScanFlags(int flags) {
        // Stores the whole bit set at once; no single bit is set or cleared here.
        putInt("face_scan_flags", flags);
    }

    public static String getLastLuckDate() {
        return getString("luck_date");
    }

    public static void setLastLuckDate(String date) {
        putString("luck_date", date);
    }

    public static boolean isMaskDismissed() {
        return getBoolean("luck_mask_dismissed", false);
    }

    public static void setMaskDismissed(boolean dismissed) {
        putBoolean("luck_mask_dismissed", dismissed);
    }

    public static String getLuckNumbersRaw() {
        return getString("luck_numbers");
    }

    public static void setLuckNumbers(String numbers) {
        putString("luck_numbers", numbers);
    }

    /**
     * Comma-separated ids of the downloaded filters.
     */
    public static String getDownloadedFilterIds() {
        return getString("downloaded_filters");
    }

    public static void addDownloadedFilterId(int id) {
        // Appends with a comma: "3,7" plus 9 gives "3,7,9", and with nothing stored yet the result
        // is "9" alone; an id already in the list is appended again.
        String ids = getDownloadedFilterIds();
        putString("downloaded_filters", TextUtils.isEmpty(ids) ? String.valueOf(id) : ids + "," + id);
    }

    public static String getCachedResult() {
        return getString("cached_result");
    }

    public static void setCachedResult(String result) {
        putString("cached_result", result);
    }

    public static String getAgeResult() {
        return getString("age_result");
    }

    public static void setAgeResult(String result) {
        putString("age_result", result);
    }

    public static String getCameraPath() {
        return getString("camera_path");
    }

    public static void setCameraPath(String path) {
        putString("camera_path", path);
    }

    public static boolean hasInsertedDefaults() {
        // Reads store_initialized, the key that setInitialized writes.
        return getBoolean("store_initialized", false);
    }

    public static void setInitialized(boolean initialized) {
        putBoolean("store_initialized", initialized);
    }

    public static boolean isLongVideoTipShown() {
        // The default true means the tip is due until setLongVideoTipShown(false); the value says
        // whether to show the tip, not whether it has been shown.
        return getBoolean("long_video_tip", true);
    }

    public static void setLongVideoTipShown(boolean show) {
        putBoolean("long_video_tip", show);
    }

    /**
     * Folder the app saves its pictures in.
     */
    public static String getStorageDir() {
        // Joins the public DCIM folder with the package name; the folder itself is not created
        // here.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                + "/" + AppContext.getPackageName();
    }

    // endregion

    // region activation

    public static int getUsageCount() {
        // This getter and its setter both use the active_fail_count key.
        return getInt("active_fail_count");
    }

    public static void setUsageCount(int count) {
        putInt("active_fail_count", count);
    }

    public static boolean isActivated() {
        return getBoolean("activated", false);
    }

    /**
     * Marks activation as done (reported, or given up after two failures).
     */
    public static void resetActivation() {
        // Writes true, so isActivated returns true from then on.
        putBoolean("activated", true);
    }

    public static boolean isLoggedIn() {
        return getBoolean("second_day_reported", false);
    }

    /**
     * Marks the second-day report as done.
     */
    public static void clearSession() {
        // Writes true, so isLoggedIn returns true from then on.
        putBoolean("second_day_reported", true);
    }

    public static boolean isActiveRetryEnabled() {
        return getBoolean("active_retry", false);
    }

    // endregion
}
