package defaultpackage;

import android.media.MediaPlayer;
import android.view.View;

public interface VideoPlayerListener {
    void onPlayerPrepared(MediaPlayer mediaPlayer);

    /**
     * left and top are where the content's top-left corner now lies in the view.
     */
    void onViewTransformed(View view, float left, float top);
}
