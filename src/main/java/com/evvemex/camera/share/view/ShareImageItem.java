/*
 * A vertical LinearLayout built in code, with a square icon on top and a one-line label beneath,
 * both centred horizontally. setItemData fills both views from an ItemData and keeps that
 * ItemData, which getItemData returns.
 */
package com.evvemex.camera.share.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One app in the share panel: its icon over its name.
 */
public class ShareImageItem extends LinearLayout {
    private final ImageView iconView;
    private final TextView labelView;
    /**
     * Null until setItemData is called.
     */
    private ItemData itemData;

    public ShareImageItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 48 dp to pixels, truncating any fraction: density 2.0 gives 96 px, 2.625 gives
        // 126 px and 1.5 gives 72 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        // A single line keeps every item the same height, whatever the length of the name.
        labelView.setSingleLine(true);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemData(ItemData itemData) {
        this.itemData = itemData;
        // Precondition: itemData is non-null, since its fields are read here.
        iconView.setImageDrawable(itemData.icon);
        labelView.setText(itemData.label);
    }

    public ItemData getItemData() {
        return itemData;
    }

    /**
     * An activity that can receive shared media.
     */
    public static class ItemData {
        /**
         * Immutable once built: all four fields are final and have no setters.
         */
        private final String packageName;
        private final String activityName;
        private final CharSequence label;
        private final Drawable icon;

        public ItemData(String packageName, String activityName, CharSequence label, Drawable icon) {
            this.packageName = packageName;
            this.activityName = activityName;
            this.label = label;
            this.icon = icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getActivityName() {
            return activityName;
        }

        /**
         * Returns the same value as getActivityName.
         */
        public String getClassName() {
            return activityName;
        }
    }
}
