/*
 * Builds a row of equal-width tabs in code, each a frame holding a centred title and a top-end
 * badge, and keeps the titles and badges in arrays indexed by tab position. A tab click goes to
 * the listener, and only its true answer moves the selection through selectTab. Selecting a tab
 * colours the titles and clears that tab's badge. The constructor selects tab 0 once all tabs are
 * added.
 */
package com.components;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.R;

/**
 * The home tab bar. Tab n is the n-th child: home, cl_callshow, cl_wallpaper. A click asks the
 * listener; each tab has a count badge.
 */
public class MainTabLayout extends LinearLayout {

    /** Answers whether the click on that tab was handled. */
    public interface TabSelectListener {
        boolean onTabClick(int tabId);
    }

    /**
     * Tab position is the index into these arrays, so both must have the same length. The first
     * tab gets View.NO_ID and so has no id.
     */
    private static final int[] TAB_IDS = {View.NO_ID, R.id.cl_callshow, R.id.cl_wallpaper};
    private static final int[] TAB_TITLES = {R.string.main_tab_home, R.string.main_tab_video, R.string.main_tab_news};

    private final TextView[] titles = new TextView[TAB_IDS.length];
    private final TextView[] badges = new TextView[TAB_IDS.length];
    private TabSelectListener listener;

    public MainTabLayout(Context context) {
        this(context, null);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A copy per iteration gives each click listener its own tab index.
            final int tabId = i;
            FrameLayout tab = new FrameLayout(context);
            tab.setId(TAB_IDS[i]);
            titles[i] = new TextView(context);
            titles[i].setText(TAB_TITLES[i]);
            tab.addView(titles[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            badges[i] = new TextView(context);
            badges[i].setBackgroundColor(ContextCompat.getColor(context, R.color.main_tab_badge));
            badges[i].setTextColor(ContextCompat.getColor(context, R.color.shared_dialog_bg));
            badges[i].setVisibility(GONE);
            tab.addView(badges[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, or when it returns false, the tap changes nothing.
                    if (listener != null && listener.onTabClick(tabId)) {
                        selectTab(tabId);
                    }
                }
            });
            // Width 0 with weight 1 shares the row equally among the tabs.
            addView(tab, new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.main_tab_height), 1f));
        }
        selectTab(0);
    }

    public void setMainTabLayoutListener(TabSelectListener listener) {
        this.listener = listener;
    }

    /** Marks the tab selected and clears its badge. */
    public void selectTab(int tabId) {
        for (int i = 0; i < titles.length; i++) {
            // Assumes the tabs are the first children, in order, so child i is tab i. An index
            // outside the range leaves every tab unselected.
            getChildAt(i).setSelected(i == tabId);
            titles[i].setTextColor(ContextCompat.getColor(getContext(),
                    i == tabId ? R.color.main_tab_selected : R.color.main_tab_normal));
        }
        // Selecting a tab hides its badge. For example, after setBadge(1, 3) shows "3",
        // selectTab(1) clears it.
        setBadge(tabId, 0);
    }

    /** Shows the count on the tab; 0 hides the badge. */
    public void setBadge(int tabId, int count) {
        // An out-of-range index is ignored silently.
        if (tabId < 0 || tabId >= badges.length) {
            return;
        }
        badges[tabId].setText(String.valueOf(count));
        // Any count of 0 or less hides the badge, though its text is still updated.
        badges[tabId].setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
