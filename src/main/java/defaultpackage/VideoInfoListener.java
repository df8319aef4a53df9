/*
 * Registered as a MediaPlayer info listener. It takes a covering view out of layout at the
 * render-start event and reports every other event as unhandled.
 */
package defaultpackage;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Hides the placeholder once the first video frame is drawn.
 */
public class VideoInfoListener implements MediaPlayer.OnInfoListener {
    private final View placeholder;

    public VideoInfoListener(View placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // With a null placeholder even render-start returns false, so the player treats the event
        // as unhandled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && placeholder != null) {
            placeholder.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
