package defaultpackage;

/**
 * Posted when a wallpaper of a category grid is opened.
 */
public class WallpaperClickEvent {
}
