package defaultpackage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import org.json.JSONObject;

import java.io.File;
import java.util.Calendar;

/**
 * App-wide state of the running process: start-up decisions from the splash, attribution, and the
 * ad SDK's side: its cached root check, its start-up (InitTask) and its daily reset (ResetTask).
 */
public class AppState {

    /**
     * Root check of the ad SDK, computed once by LooperInitTask.
     */
    public static final RootChecker checker = new RootChecker();

    /**
     * The one state of the process, under the name the ad SDK's tasks use (getInstance()).
     */
    public static final AppState state = new AppState();

    /**
     * True while a ResetTask waits for the next day.
     */
    static boolean pending;

    /**
     * Set by InitTask: the statistics can go out now.
     */
    boolean connected;
    Config config = new Config();
    private int navBarHeight;
    private boolean startAllowed = true;
    private boolean wallpaperEnabled;
    private long lastShowTime;
    private boolean firstLaunch;
    private String mediaSource;
    private String channel;

    public static AppState getInstance() {
        return state;
    }

    /**
     * True when the remote config blocked the start (see setStartAllowed).
     */
    public static boolean isSplashBlocked() {
        return !state.startAllowed;
    }

    /**
     * Takes the ad statistics settings of the remote config once the app has fetched it; the
     * defaults hold until then.
     */
    void prepare() {
        Config remote = ServiceLocator.resolve(ServiceLocator.getInstance().peek(Config.STATS_CONFIG_ID, Config.Parser.class));
        if (remote != null) {
            config = remote;
        }
    }

    /**
     * The ad SDK is up: with a network, the day's active report goes out now.
     */
    void onInitFinished() {
        if (connected) {
            UploadEventManager.getInstance().flush();
        }
    }

    /**
     * A new day: the statistics settings are read again and the day's active report goes out.
     */
    static void refresh() {
        state.prepare();
        UploadEventManager.getInstance().flush();
    }

    /**
     * Runs ResetTask at the next midnight, unless one already waits.
     */
    static void scheduleNext() {
        if (pending) {
            return;
        }
        pending = true;
        long now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        new Handler(Looper.getMainLooper()).postDelayed(new ResetTask(), midnight.getTimeInMillis() - now);
    }

    public boolean shouldFinish() {
        return !startAllowed;
    }

    public void setStartAllowed(boolean startAllowed) {
        this.startAllowed = startAllowed;
    }

    public void setNavBarHeight(int navBarHeight) {
        this.navBarHeight = navBarHeight;
    }

    public int getNavBarHeight() {
        return navBarHeight;
    }

    public void setWallpaperEnabled(boolean wallpaperEnabled) {
        this.wallpaperEnabled = wallpaperEnabled;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * This app as an install target: popups compare the installed app's name with it.
     */
    public InstallInfo getInstallInfo() {
        Context context = AppContext.get();
        return new InstallInfo(context == null ? null
                : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
    }

    public static class Config extends ConfigParser.ParserSettings {
        /**
         * Remote config id of the recommendation popup settings.
         */
        public static final int REC_CONFIG_ID = 147;
        /**
         * Remote config id of the ad statistics settings: per kind, 0 keeps its upload from
         * starting with the ad SDK.
         */
        public static final int STATS_CONFIG_ID = 150;

        private int requestCount = 1;
        private int fillCount = 1;
        private int showCount = 1;
        private int clickCount = 1;
        private int entranceCount = 1;

        public int getRecConfigId() {
            return REC_CONFIG_ID;
        }

        public int getRequestCount() {
            return requestCount;
        }

        public int getFillCount() {
            return fillCount;
        }

        public int getShowCount() {
            return showCount;
        }

        public int getClickCount() {
            return clickCount;
        }

        public int getEntranceCount() {
            return entranceCount;
        }

        @Override
        protected void parseFields(@NonNull JSONObject source) {
            super.parseFields(source);
            requestCount = source.optInt("request", 1);
            fillCount = source.optInt("fill", 1);
            showCount = source.optInt("show_count", 1);
            clickCount = source.optInt("click", 1);
            entranceCount = source.optInt("entrance", 1);
        }

        public static class Parser extends ConfigParser {
            @Override
            protected ParserSettings buildSettings(@NonNull JSONObject source) {
                Config config = new Config();
                config.parseFields(source);
                return config;
            }
        }
    }

    public static class InstallInfo {
        private final String name;

        InstallInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class RootChecker {
        /**
         * Null until checked; then one element, true on a rooted device.
         */
        public boolean[] cachedCheck;

        /**
         * True when the cached check found su.
         */
        public boolean isEnabled() {
            return cachedCheck != null && cachedCheck[0];
        }

        /**
         * True when an su binary is found in one of the usual system paths.
         */
        public boolean check(Context context) {
            for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"}) {
                if (new File(dir + "su").exists()) {
                    return true;
                }
            }
            return false;
        }
    }
}
