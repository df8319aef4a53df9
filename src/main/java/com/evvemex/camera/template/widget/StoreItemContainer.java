/*
 * Acts as one reusable list row that shows either a grid of store items or a plain coloured
 * spacer, chosen by the ListItem subtype passed to bindItem. switchType replaces the row's single
 * child only when the type changes, and each child is created at most once and then reused.
 * bindItem then either fully re-initialises the grid (when the column count changed) or only
 * updates its layout, and finally passes it the data. For a spacer it sets the spacer's height
 * instead.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.DensityUtils;
import defaultpackage.ListItem;
import defaultpackage.StoreClickListener;
import defaultpackage.StoreListItem;
import defaultpackage.StoreTypeItem;

import java.util.List;

public class StoreItemContainer extends FrameLayout {
    private int columns;
    private StoreContentItem contentItem;
    /**
     * 0 means no child is attached yet, 2 means the grid is attached, and 3 means the spacer is
     * attached.
     */
    private int currentType = 0;
    private StoreClickListener listener;
    /**
     * Both values are in pixels, converted from 8dp and 32dp.
     */
    private int sidePadding = DensityUtils.dipToPx(8.0f);
    private View spacerView;
    private int spacerHeight = DensityUtils.dipToPx(32.0f);
    public StoreItemContainer(Context context, int columns, StoreClickListener onItemListener) {
        super(context);
        setup(columns, onItemListener);
    }
    private void setup(int columns, StoreClickListener onItemListener) {
        this.columns = columns;
        this.listener = onItemListener;
        // Padding is set on the left, right and bottom, with none on top.
        setPadding(this.sidePadding, 0, this.sidePadding, this.sidePadding);
    }
    private void switchType(ListItem listItem, int columns, int type) {
        // When the type is unchanged, the existing child is kept and nothing is removed or
        // re-added.
        if (this.currentType != type) {
            removeAllViews();
            this.currentType = type;
            if (this.currentType == 2) {
                // The grid is built only once, from the first StoreListItem seen. Later rows
                // reconfigure it in bindItem.
                if (this.contentItem == null) {
                    StoreListItem storeListItem = (StoreListItem) listItem;
                    int itemIndex = storeListItem.getItemIndex();
                    this.contentItem = new StoreContentItem(getContext(), columns, itemIndex, storeListItem
                            .getMarginLeft(), this.sidePadding, this.listener);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The bottom margin leaves a 32dp gap below the grid.
                layoutParams.bottomMargin = this.spacerHeight;
                addView(this.contentItem, layoutParams);
            } else if (this.currentType == 3) {
                if (this.spacerView == null) {
                    this.spacerView = new View(getContext());
                    this.spacerView.setBackgroundResource(R.color.store_list_view_backgroud);
                }
                addView(this.spacerView, ViewGroup.LayoutParams.MATCH_PARENT, this.spacerHeight);
            }
        }
    }
    public void bindItem(ListItem listItem, int columns) {
        if (listItem instanceof StoreListItem) {
            switchType(listItem, columns, 2);
            StoreListItem storeListItem = (StoreListItem) listItem;
            List<StoreOnlineBean> beans = storeListItem.getBeans();
            int itemIndex = storeListItem.getItemIndex();
            int marginLeft = storeListItem.getMarginLeft();
            // A change such as 3 to 4 columns triggers a full init; the same count takes the
            // lighter update path. If the first bind's count differs from the constructor's, init
            // runs right after the grid is created.
            if (columns != this.columns) {
                this.columns = columns;
                this.contentItem.init(getContext(), columns, itemIndex, marginLeft, this.sidePadding, this.listener);
            } else {
                this.contentItem.update(columns, itemIndex, marginLeft, this.sidePadding);
            }
            this.contentItem.setData(storeListItem);
        } else if (listItem instanceof StoreTypeItem) {
            switchType(listItem, columns, 3);
            int type = ((StoreTypeItem) listItem).getType();
            ViewGroup.LayoutParams layoutParams = this.spacerView.getLayoutParams();
            // A non-zero type is used directly as the height in pixels; 0 falls back to the 32dp
            // default.
            if (type != 0) {
                layoutParams.height = type;
            } else {
                layoutParams.height = this.spacerHeight;
            }
            this.spacerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Builds a stack trace on every call. When the trace contains the named frame, the change
        // is dropped and the row keeps its current visibility.
        if (Log.getStackTraceString(new Throwable()).contains("android.view.HwNsdImpl.blockAdView")) {
            return;
        }
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
    }
}
