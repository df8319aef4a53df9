package defaultpackage;

import android.app.WallpaperInfo;
import android.content.Context;

import com.components.LiveWallpaperService;

/**
 * Settings of the app's live wallpaper, set by the splash before it opens the system picker.
 */
public class LiveWallpaperHelper {

    /** Mode 1 shows the image of the settings; any other mode a plain colour. */
    public static final int MODE_IMAGE = 1;

    private static final LiveWallpaperHelper instance = new LiveWallpaperHelper();

    private int mode;
    private boolean autoFinish;
    private int navBarHeight;
    private WallpaperSettings params;

    public static LiveWallpaperHelper getInstance() {
        return instance;
    }

    /**
     * True when the app's live wallpaper service is the current wallpaper.
     */
    public static boolean isWallpaperActive(Context context) {
        WallpaperInfo info = android.app.WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && context.getPackageName().equals(info.getPackageName())
                && LiveWallpaperService.class.getName().equals(info.getServiceName());
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** With auto finish the wallpaper reports itself active once it runs, so the waiting screen goes on. */
    public boolean isAutoFinish() {
        return autoFinish;
    }

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public int getNavBarHeight() {
        return navBarHeight;
    }

    public void setNavBarHeight(int navBarHeight) {
        this.navBarHeight = navBarHeight;
    }

    public WallpaperSettings getParams() {
        return params;
    }

    public void setParams(WallpaperSettings params) {
        this.params = params;
    }
}
