/*
 * Lays out one horizontal row of StoreItem tiles for the store list: init builds count tiles and
 * then calls update for spacing, and setData binds the row's beans to the tiles by position.
 * itemIndex, kept by update, offsets each tile's index so a tile knows its place in the whole
 * list.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.widget.LinearLayout;

import defaultpackage.StoreClickListener;
import defaultpackage.StoreListItem;

/**
 * A row of StoreItem tiles of equal width; tiles past the row's beans are hidden.
 */
public class StoreContentItem extends LinearLayout {
    private StoreClickListener listener;
    private int itemIndex;

    public StoreContentItem(Context context, int count, int itemIndex, int marginLeft, int padding, StoreClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        init(context, count, itemIndex, marginLeft, padding, listener);
    }

    /**
     * Rebuilds the row with count tiles.
     */
    public void init(Context context, int count, int itemIndex, int marginLeft, int padding, StoreClickListener listener) {
        this.listener = listener;
        removeAllViews();
        int size = tileSize(count, marginLeft, padding);
        for (int i = 0; i < count; i++) {
            addView(new StoreItem(context, size, size, listener));
        }
        update(count, itemIndex, marginLeft, padding);
    }

    /**
     * Sets the gap between tiles and the left margin of the row.
     */
    public void update(int count, int itemIndex, int marginLeft, int padding) {
        this.itemIndex = itemIndex;
        setPadding(marginLeft, 0, 0, 0);
        for (int i = 0; i < getChildCount(); i++) {
            // Width 0 with weight 1 splits the row's width equally among the tiles; the first tile
            // gets no left margin, so gaps fall only between tiles.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = i == 0 ? 0 : padding;
            getChildAt(i).setLayoutParams(params);
        }
    }

    public void setData(StoreListItem item) {
        for (int i = 0; i < getChildCount(); i++) {
            StoreItem storeItem = (StoreItem) getChildAt(i);
            if (item.getBeans() != null && i < item.getBeans().size()) {
                storeItem.setVisibility(VISIBLE);
                storeItem.bindData(item.getViewType(), item.getBeans().get(i), itemIndex + i);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so a short last row
                // stays aligned with full rows; a null bean list hides every tile.
                storeItem.setVisibility(INVISIBLE);
            }
        }
    }

    private int tileSize(int count, int marginLeft, int padding) {
        // Screen width less the row margin and count + 1 gaps, split over count: with 1080, margin
        // 20 and padding 10, two tiles get (1080 − 20 − 30) / 2 = 515; count 0 returns the width
        // unsplit instead of dividing by zero.
        int width = getResources().getDisplayMetrics().widthPixels - marginLeft - padding * (count + 1);
        return count > 0 ? width / count : width;
    }
}
