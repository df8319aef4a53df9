/*
 * Lays out a fixed row of GoodsItem children and fills them from a StoreModuleItem's child
 * modules. The constructor creates childCount children once. setData can then be called many
 * times: it pads, shows and binds one child per child bean and hides the rest. The compact flag
 * derived from layoutStyle is handed to every child, and the module's position value picks the
 * padding scheme.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import defaultpackage.StoreClickListener;
import defaultpackage.StoreModuleItem;

import java.util.List;

public class GoodsContentItem extends LinearLayout {
    StoreClickListener itemListener;
    private int itemWidth;
    private int itemHeight;
    private int itemPadding;
    private int layoutStyle;
    private boolean compact;

    public GoodsContentItem(Context context, int childCount, int itemWidth, int iconHeight, int itemPadding, int layoutStyle, StoreClickListener itemListener) {
        super(context);
        this.itemWidth = itemWidth;
        this.itemHeight = iconHeight;
        this.itemPadding = itemPadding;
        this.layoutStyle = layoutStyle;
        this.itemListener = itemListener;
        // Styles 7 and 3 give compact true. GoodsItem stores this flag inverted, so these are the
        // styles whose children show a name and a download button.
        compact = layoutStyle == 7
                || layoutStyle == 3;
        addItems(context, childCount, itemWidth, iconHeight, itemPadding, layoutStyle, itemListener);
    }

    public void addItems(Context context, int childCount, int itemWidth, int iconHeight, int itemPadding, int layoutStyle, StoreClickListener itemListener) {
        for (int i = 0; i < childCount; i++) {
            GoodsItem item = new GoodsItem(context, itemWidth, iconHeight, layoutStyle, itemListener, compact, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins stay zero, so spacing between children comes only from the padding set in
            // setData.
            lp.leftMargin = 0;
            lp.bottomMargin = 0;
            addView(item, lp);
        }
    }

    public void setData(StoreModuleItem item) {
        List<StoreOnlineBean> newDatas = item.getBean().getChildModules();
        int count = newDatas.size();
        int spanSize = item.getSpanSize();
        int position = item.getPosition();

        for (int i = 0; i < count; i++) {
            // Child i must already exist, because getChildAt returns null when count exceeds the
            // number of children made in the constructor.
            GoodsItem view = (GoodsItem) getChildAt(i);
            switch (position) {
                case 1:
                    view.setPadding(itemPadding, 0, itemPadding, itemPadding);
                    break;
                // Two columns split the inner gap. With itemPadding 10, the first child gets left
                // 10 and right 5, and the second gets left 5 and right 10, so the gap between them
                // is 10, the same as the outer edges.
                case 2:
                    if (i == 0) {
                        view.setPadding(itemPadding, 0, itemPadding / 2, itemPadding);
                    } else if (i == 1) {
                        view.setPadding(itemPadding / 2, 0, itemPadding, itemPadding);
                    }
                    break;
                case 3:
                    if (i == 0) {
                        view.setPadding(itemPadding, 0, itemPadding / 2, itemPadding);
                    } else if (i == 1) {
                        view.setPadding(itemPadding / 2, 0, itemPadding / 2, itemPadding);
                    } else if (i == 2) {
                        view.setPadding(itemPadding / 2, 0, itemPadding, itemPadding);
                    }
                    break;
            }
            view.setVisibility(View.VISIBLE);
            // spanSize goes in as the child's index, and storeType 0 makes the child read its
            // status from StoreHomeManager.
            view.bind(newDatas.get(i), spanSize,0);
        }

        // Children left over from a larger earlier bind become GONE, so they take no room in the
        // row.
        while (count < getChildCount()) {
            GoodsItem view = (GoodsItem) getChildAt(count);
            view.setVisibility(View.GONE);
            count++;
        }
    }
}
