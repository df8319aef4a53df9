package com.components;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video view of the wallpaper detail pager, shared by its video pages; it can loop.
 */
public class VideoPlayerView extends VideoView {

    private boolean looping;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
            }
        });
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
