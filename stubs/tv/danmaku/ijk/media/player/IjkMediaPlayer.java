// Stands in for ijkplayer-java's IjkMediaPlayer (tv.danmaku.ijk.media.player), not on Maven Central.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

/**
 * Playback goes through the platform MediaPlayer, which needs no native libraries, so loading
 * and profiling them does nothing here.
 */
public class IjkMediaPlayer extends MediaPlayer {

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }
}
