/*
 * Frame that stacks a texture-backed video view under a placeholder image and forwards playback
 * calls to it. setVideoUri must run before play, because it hands the URI and the placeholder to
 * the video view, which makes the placeholder visible again when the player is reset or cleared.
 */
package com.evvemex.camera.template.widget.frameviedoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import defaultpackage.VideoPlayerListener;

public class FrameVideoView extends FrameLayout{

    private TextureViewImpl videoView;
    private ImageView placeholderView;
    private Context context;

    private Uri uri;

    public FrameVideoView(Context context) {
        super(context);
        this.context = context;
        this.placeholderView = createPlaceholderView(context);
        this.videoView = new TextureViewImpl(context);
        // The video view is added first, so the placeholder added second is drawn above it and
        // covers it until hidden.
        addView(videoView);
        addView(placeholderView);
    }


    public FrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.placeholderView = createPlaceholderView(context);
        this.videoView = new TextureViewImpl(context, attrs);
        addView(videoView);
        addView(placeholderView);
    }

    /**
     * enableZoom is only read when the video first reports its size, so a value passed after that
     * neither adds nor removes zoom.
     */
    public void setVideoUri(Uri uri, boolean enableZoom) {
        this.uri = uri;
        videoView.setup(placeholderView, uri, enableZoom);
    }

    private ImageView createPlaceholderView(Context context) {
        ImageView placeholderView = new ImageView(context);
        placeholderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Fills the frame and is centered, so FIT_CENTER keeps the whole image visible over the
        // video area.
        placeholderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return placeholderView;
    }

    public void play(){
        videoView.play();
    }

    public void resetPlayer(){
        videoView.resetPlayer();
    }

    public void clearPlayer(){
        videoView.clearPlayer();
    }

    public void setPlaceholderImageResource(int resId) {
        placeholderView.setImageResource(resId);
    }

    public void setPlaceholderImageDrawable(Drawable drawable) {
        placeholderView.setImageDrawable(drawable);
    }

    public void setPlaceholderImageBitmap(Bitmap bitmap) {
        placeholderView.setImageBitmap(bitmap);
    }

    public ImageView getPlaceholderImageView() {
        return placeholderView;
    }

    public void setFrameVideoViewListener(VideoPlayerListener listener) {
        videoView.setFrameVideoViewListener(listener);
    }
}
