/*
 * Reports each vertical scroll of the list to one listener: the fraction scrolled, and a
 * top-reached signal. Both come from a scroll listener added in the constructor, so they work as
 * soon as setListener is called.
 */
package com.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that reports its vertical scroll: the share scrolled (0..1) and reaching the top.
 */
public class CallRecyclerView extends RecyclerView {

    public interface ScrollListener {
        void onScrollTop();

        void onScrolled(float percent);
    }

    private ScrollListener listener;

    public CallRecyclerView(Context context) {
        this(context, null);
    }

    public CallRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listener == null) {
                    return;
                }
                // The distance the content can move. For example, a range of 2000 with 500 visible
                // gives 1500, and an offset of 750 reports 0.5.
                int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
                // Content that fits on screen gives a range of 0 or less, which reports 0 instead
                // of dividing by zero.
                listener.onScrolled(range <= 0 ? 0f : computeVerticalScrollOffset() / (float) range);
                // Fires on every scroll callback while the list cannot move further up, not just
                // once.
                if (!canScrollVertically(-1)) {
                    listener.onScrollTop();
                }
            }
        });
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }
}
