/*
 * Composite widget that inflates a layout holding a video thumbnail, a play button, a display
 * image and its container, and hands them to callers. Click handlers for the thumbnail and play
 * button come from outside, a list index is kept in position, and setCacheMiniBitmap either puts a
 * small bitmap on the display view or, when none is usable, passes control to cacheListener.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvemex.camera.R;

import defaultpackage.DisplayViewProvider;
import defaultpackage.MiniBitmapListener;
import defaultpackage.PositionProvider;

public class VideoImageView extends RelativeLayout implements
        DisplayViewProvider, PositionProvider {

    private ImageView videoImageView;
    private ImageView playVideoView;
    private ImageView displayView;
    private RelativeLayout displayLayout;

    private int position;

    private String path;

    public VideoImageView(Context context) {
        super(context);
        initViews();
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the child references are set before any other method runs;
     * inflating with attachToRoot true makes this view the parent of the layout's root.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_image_layout, this, true);

        videoImageView = findViewById(R.id.video_image);
        playVideoView = findViewById(R.id.play_video);
        displayView = findViewById(R.id.display_view);
        displayLayout = findViewById(R.id.display_layout);
    }

    public ImageView getVideoImageView() {
        return this.videoImageView;
    }

    public void setVideoImageViewListener(OnClickListener onClickListener){
        if(videoImageView != null){
            videoImageView.setOnClickListener(onClickListener);
        }
    }

    public void setPlayVideoListener(OnClickListener onClickListener){
        if (playVideoView != null) {
            playVideoView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public ImageView getDisplayView() {
        return this.displayView;
    }

    /**
     * GONE rather than INVISIBLE, so the button also stops taking space in the layout.
     */
    public void hidePlayVideo() {
        this.playVideoView.setVisibility(View.GONE);
    }

    public RelativeLayout getDisplayLayout() {
        return this.displayLayout;
    }

    /**
     * Takes a dimension resource id, not pixels, and resolves it for the screen density; left, top
     * and right padding are reset to 0.
     */
    public void setDisplayLayoutPaddingBottom(int paddingBottomRes) {
        displayLayout.setPadding(0, 0, 0,
                getContext().getResources().getDimensionPixelSize(paddingBottomRes));
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MiniBitmapListener cacheListener;

    /**
     * Acts only while the display view is VISIBLE, otherwise the call does nothing. A non-null,
     * unrecycled bitmap is shown fitted to the center, while a null or recycled one calls the
     * listener if one is set.
     */
    public void setCacheMiniBitmap(Bitmap minBitmap) {
        ImageView displayView = getDisplayView();
        if (minBitmap != null && !minBitmap.isRecycled() && displayView.getVisibility() == VISIBLE) {
            displayView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            displayView.setImageBitmap(minBitmap);
        } else if ((minBitmap == null || minBitmap != null
                && minBitmap.isRecycled()) && displayView.getVisibility() == VISIBLE && cacheListener != null) {
            // no usable bitmap while the display view is shown: let the listener handle it
            cacheListener.onMiniBitmapMissing();
        }
    }

    public String getPath(){
        return path;
    }
}
