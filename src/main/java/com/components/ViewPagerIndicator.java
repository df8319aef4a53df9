package com.components;

import android.content.Context;
import android.view.View;

/**
 * The banner's page indicator. The banner sets no titles, so every page's title is empty.
 */
public class ViewPagerIndicator extends View {
    private float position;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public String getTitle(int position) {
        return "";
    }

    public void onPageScrolled(int position, float positionOffset) {
        this.position = position + positionOffset;
        invalidate();
    }
}
