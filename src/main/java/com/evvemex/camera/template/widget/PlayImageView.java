package com.evvemex.camera.template.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.evvemex.camera.R;
import com.evvemex.camera.image.model.BitmapBean;

import defaultpackage.DisplayViewProvider;
import defaultpackage.PositionProvider;

/**
 * A preview page that plays its video inline: the cover (display view) shows until play starts,
 * and shows again on stop.
 */
public class PlayImageView extends RelativeLayout implements DisplayViewProvider, PositionProvider {

    private final VideoView videoView;
    private final ImageView displayView;
    private int position;
    private boolean prepared;

    public PlayImageView(Context context) {
        super(context);
        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);
        displayView = new ImageView(context);
        displayView.setId(R.id.display_view);
        displayView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(displayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            prepared = true;
        });
    }

    /**
     * Takes the video and joins the pager's container: the current page last, the others first,
     * as the other pages are added.
     */
    public void bind(ViewGroup container, BitmapBean bean, boolean current) {
        videoView.setVideoPath(bean.path);
        if (current) {
            container.addView(this);
        } else {
            container.addView(this, 0);
        }
    }

    public void setVideoImageViewListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void play() {
        displayView.setVisibility(GONE);
        videoView.start();
    }

    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /** Back to the start, with the cover shown. */
    public void stop() {
        pause();
        if (prepared) {
            videoView.seekTo(0);
        }
        displayView.setVisibility(VISIBLE);
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
