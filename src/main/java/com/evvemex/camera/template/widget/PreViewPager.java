/*
 * Adds a flag that turns off touch paging. While the flag is false, both touch hooks return false,
 * so swipes are neither intercepted nor handled.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; paging by code still works.
 */
public class PreViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public PreViewPager(Context context) {
        super(context);
    }

    public PreViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the pager never intercepts, so its child views receive the whole gesture.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also reports the event as not consumed.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
