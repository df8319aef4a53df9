// Stands in for Android 16's android.app.wallpaper.WallpaperDescription, which Robolectric
// 4.18.1's ShadowWallpaperManager names in its method signatures: without the class that shadow
// cannot load on SDK 35 (NoClassDefFoundError), and no test can reach the system wallpaper manager.
package android.app.wallpaper;

public final class WallpaperDescription {
}
