/*
 * Extends EmbedRecyclerView, storing an OnLoadListener and discarding any scroll listener passed
 * to setOnScrollListener. On detach, both are set to null.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class StoreListView extends EmbedRecyclerView {
    private OnLoadListener loadListener;

    public interface OnLoadListener {
    }

    public StoreListView(Context context) {
        this(context, null);
    }

    public StoreListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StoreListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.loadListener = onLoadListener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnLoadListener(null);
        // This goes to this class's own override, which does nothing.
        setOnScrollListener(null);
    }

    public void init() {
    }

    /**
     * Left empty, so scroll listeners given through this method are never passed on to
     * RecyclerView.
     */
    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
    }
}
