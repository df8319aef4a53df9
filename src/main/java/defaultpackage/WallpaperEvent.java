package defaultpackage;

import android.graphics.drawable.Drawable;

import com.evvemex.camera.bean.WallPaperBean;

/**
 * Posted by the page of the detail pager that became visible: its position, its image (null for
 * a video) and its wallpaper.
 */
public class WallpaperEvent {

    private final int position;
    private final Drawable drawable;
    private final WallPaperBean wallpaper;

    public WallpaperEvent(int position, Drawable drawable, WallPaperBean wallpaper) {
        this.position = position;
        this.drawable = drawable;
        this.wallpaper = wallpaper;
    }

    public int getPosition() {
        return position;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public WallPaperBean getWallpaper() {
        return wallpaper;
    }
}
