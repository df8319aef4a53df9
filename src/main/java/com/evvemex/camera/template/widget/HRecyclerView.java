/*
 * A RecyclerView that defaults to a horizontal linear list and adds helpers for item spacing,
 * scrolling and click handling. A click listener set before an adapter exists is held and handed
 * over in setAdapter. Both paths cast the adapter to BaseStoreAdapter.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import defaultpackage.BaseStoreAdapter;
import defaultpackage.RecyclerItemClickHelper;

public class HRecyclerView extends RecyclerView {

    private ViewGroup slideableParent;
    private RecyclerItemClickHelper itemClickListener;
    private boolean scrollToFirstItem;

    public HRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HRecyclerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(false);
    }

    public void setOrientation(boolean vertical) {
        // Each call builds a new LinearLayoutManager, replacing the previous one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(vertical ? LinearLayoutManager.VERTICAL: LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
    }

    public void setSpacing(final int spacing) {
        // Every item except the last gets a right offset equal to spacing. With three items and
        // spacing 8, items 0 and 1 get 8 and item 2 gets 0. Each call adds another decoration, so
        // repeated calls add up.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int itemPosition = parent.getChildPosition(view);
                if(itemPosition == getAdapter().getItemCount() - 1){
                    outRect.set(0, 0, 0, 0);
                }else {
                    outRect.set(0, 0, spacing, 0);
                }
            }
        });
    }

    public void setSelection(int position) {
        smoothScrollToPosition(position);
    }

    public void setSelectionNoAni(int position) {
        scrollToPosition(position);
    }

    public void setOnItemClickListener(RecyclerItemClickHelper listener) {
        // The adapter must be a BaseStoreAdapter. When there is no adapter yet, the listener waits
        // in itemClickListener.
        BaseStoreAdapter adapter = (BaseStoreAdapter)this.getAdapter();
        if (adapter == null) {
            itemClickListener = listener;
        }else {
            adapter.setOnItemClickListener(listener);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The held listener is applied once and then cleared, so a later setAdapter does not
        // receive it again.
        if (itemClickListener != null) {
            ((BaseStoreAdapter)adapter).setOnItemClickListener(itemClickListener);
            itemClickListener = null;
        }
    }

    public void setScrollToFirstItem(boolean scrollToFirstItem) {
        this.scrollToFirstItem = scrollToFirstItem;
    }

    public void setSlideableParent(ViewGroup slideableParent) {
        this.slideableParent = slideableParent;
    }
}
