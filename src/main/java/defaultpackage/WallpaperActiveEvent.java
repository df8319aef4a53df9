package defaultpackage;

/**
 * Posted when the app's live wallpaper has been set and runs.
 */
public class WallpaperActiveEvent {
}
