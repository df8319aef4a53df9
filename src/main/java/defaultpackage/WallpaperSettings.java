package defaultpackage;

/**
 * What the live wallpaper shows: an image (a Bitmap or Drawable; null keeps the wallpaper that was
 * set before) and the status bar height it leaves free at the top.
 */
public class WallpaperSettings {

    private final Object image;
    private final int statusBarHeight;

    public WallpaperSettings(Object image, int statusBarHeight) {
        this.image = image;
        this.statusBarHeight = statusBarHeight;
    }

    public Object getImage() {
        return image;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }
}
