package defaultpackage;

import android.content.Context;

import java.io.File;

/**
 * App-wide state of the running process: start-up decisions from the splash, attribution, and the
 * SDK's cached root check.
 */
public class AppState {

    /**
     * Root check of the ad SDK, computed once by LooperInitTask.
     */
    public static final RootChecker checker = new RootChecker();

    private static final AppState instance = new AppState();

    private final Config config = new Config();
    private int navBarHeight;
    private boolean startAllowed = true;
    private boolean wallpaperEnabled;
    private long lastShowTime;
    private boolean firstLaunch;
    private String mediaSource;
    private String channel;

    public static AppState getInstance() {
        return instance;
    }

    /**
     * True when the remote config blocked the start (see setStartAllowed).
     */
    public static boolean isSplashBlocked() {
        return !instance.startAllowed;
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

    public static class Config {
        /**
         * Remote config id of the recommendation popup settings.
         */
        public static final int REC_CONFIG_ID = 147;

        public int getRecConfigId() {
            return REC_CONFIG_ID;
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
