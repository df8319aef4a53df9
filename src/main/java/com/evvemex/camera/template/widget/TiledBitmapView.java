package com.evvemex.camera.template.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A preview page for a large image: the image view is zoomable, and a spinner shows until the
 * picture has loaded.
 */
public class TiledBitmapView extends BitmapImageView {

    private final ProgressBar loadingView;

    public TiledBitmapView(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(loadingView, params);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /** Lets go of the picture once the page has left the pager. */
    public void recycle() {
        getImageView().setImageDrawable(null);
        getDisplayView().setImageDrawable(null);
    }
}
