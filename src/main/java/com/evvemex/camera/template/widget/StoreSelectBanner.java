/*
 * Manages a strip of equal-width text tabs: setTab creates tabs on demand and stores a normal and
 * a selected icon per tab, currentTab records the chosen one, and updateTabs repaints every tab's
 * selected state and top icon from these lists. A click goes through selectItem, which also
 * notifies the listener, while setCurrentTab only marks the tab.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of store tabs, each a label with an optional icon that changes when selected.
 */
public class StoreSelectBanner extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * tabs and icons grow together, so icons.get(i) holds tab i's normal and selected icon ids.
     */
    private final List<TextView> tabs = new ArrayList<>();
    private final List<int[]> icons = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * −1 means no tab is selected.
     */
    private int currentTab = -1;

    public StoreSelectBanner(Context context) {
        this(context, null);
    }

    public StoreSelectBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * One tab per non-zero label, in order, without icons.
     */
    public void setTabs(int text0, int text1, int text2, int text3, boolean showIcon) {
        int index = 0;
        // Zero labels are skipped and later ones move up: labels a, 0, b, c give tabs 0, 1, 2.
        // Tabs already beyond these stay as they are.
        for (int text : new int[]{text0, text1, text2, text3}) {
            if (text != 0) {
                setTab(index++, 0, 0, text, showIcon);
            }
        }
    }

    /**
     * Sets tab index, adding tabs up to it when needed.
     */
    public void setTab(int index, int icon, int iconOn, int textRes, boolean showIcon) {
        while (tabs.size() <= index) {
            // Each tab's click handler keeps its own index, fixed when the tab was created.
            final int position = tabs.size();
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            icons.add(new int[2]);
        }
        TextView tab = tabs.get(index);
        tab.setText(textRes);
        // Without showIcon both ids are 0, which draws no icon.
        icons.set(index, showIcon ? new int[]{icon, iconOn} : new int[2]);
        updateTabs();
    }

    /**
     * Marks the tab and tells the listener, which loads its page.
     */
    public void selectItem(int index) {
        setCurrentTab(index);
        if (listener != null) {
            listener.onItemClick(index);
        }
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        updateTabs();
    }

    public CharSequence getCurrentTabText() {
        return currentTab >= 0 && currentTab < tabs.size() ? tabs.get(currentTab).getText() : "";
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == currentTab;
            tabs.get(i).setSelected(selected);
            // The top drawable takes the selected or normal id; an id of 0 clears it.
            tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, icons.get(i)[selected ? 1 : 0], 0, 0);
        }
    }
}
