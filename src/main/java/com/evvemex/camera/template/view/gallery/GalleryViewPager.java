/*
 * Provides a ViewPager whose swiping can be turned off with setCanScroll; while it is off, both
 * touch handling and interception return false, so gestures go to the children. Any exception
 * thrown by the base pager's touch code is caught and treated as an unhandled event.
 */
package com.evvemex.camera.template.view.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
    private boolean canScroll=true;
    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean isCanScroll){
        canScroll=isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        try{
            // When scrolling is off the pager neither handles nor intercepts touches.
            if (canScroll){
                return super.onTouchEvent(ev);
            }else{
                return false;
            }
        }catch (Exception e){
            // Exceptions from the base pager are swallowed and the event is reported as not
            // handled.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (canScroll){
                return super.onInterceptTouchEvent(ev);
            }else{
                return false;
            }
        }catch (Exception e){
            return false;
        }
    }
}
