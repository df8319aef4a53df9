/*
 * A ViewPager that drops touch gestures while its slide flag is false. Both touch entry points
 * check the flag before handing the event to ViewPager.
 */
package com.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager whose swiping can be turned off; pages still change through setCurrentItem. */
public class ViewPagerSlideForbid extends ViewPager {

    private boolean slide = true;

    public ViewPagerSlideForbid(Context context) {
        super(context);
    }

    public ViewPagerSlideForbid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here stops the pager from claiming the gesture, so its child views still
        // get taps while swiping is off.
        return slide && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: with slide false, ViewPager never sees the event and no drag starts.
        return slide && super.onTouchEvent(ev);
    }
}
