/*
 * Builds a preview page from two full-size layers: a display layout holding a centred, fit-to-size
 * image view, and a zoomable PhotoView over it. Callers reach each layer through getters, and the
 * page keeps the pager position it is given.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvemex.camera.R;

import defaultpackage.DisplayViewProvider;
import defaultpackage.PositionProvider;
import uk.co.senab.photoview.PhotoView;

/**
 * A preview page for a still or animated image: a zoomable image view over a display layout whose
 * display view shows the picture (or the placeholder and error icon) at its fitted size.
 */
public class BitmapImageView extends RelativeLayout implements DisplayViewProvider, PositionProvider {

    private final RelativeLayout displayLayout;
    private final ImageView displayView;
    private final PhotoView imageView;
    private int position;

    public BitmapImageView(Context context) {
        super(context);
        displayLayout = new RelativeLayout(context);
        // Added first, so it is drawn beneath the PhotoView added later.
        addView(displayLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        displayView = new ImageView(context);
        // The same id PlayImageView gives its cover, so code can find the display view on either
        // kind of page.
        displayView.setId(R.id.display_view);
        displayView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        displayLayout.addView(displayView, params);
        imageView = new PhotoView(context);
        // Added last, the PhotoView is on top and gets touches first.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PhotoView getImageView() {
        return imageView;
    }

    public RelativeLayout getDisplayLayout() {
        return displayLayout;
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }

    public void setDisplayLayoutPaddingBottom(int paddingBottomRes) {
        // Takes a dimension resource id, not pixels; left, top and right padding are reset to 0.
        displayLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(paddingBottomRes));
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
