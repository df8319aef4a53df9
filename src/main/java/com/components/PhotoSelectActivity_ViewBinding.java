/*
 * Connects PhotoSelectActivity's views and click handlers: the constructor looks up the title, tab
 * layout and pager into the activity's fields and attaches debouncing listeners that call
 * onBackClick or onTakePhoto, and unbind undoes this.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.money.xy.R;

public class PhotoSelectActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind, which is how a second unbind call is detected.
     */
    private PhotoSelectActivity target;

    private View takePhotoBackView;
    private View takePhotoView;
    private View nextView;

    @UiThread
    public PhotoSelectActivity_ViewBinding(final PhotoSelectActivity target, View source) {
        this.target = target;


        // Throws if the view is missing or of another type; the quoted text names the field in
        // that error.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.layout_tab, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        takePhotoBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        takePhotoBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });


        takePhotoView = Utils.findRequiredView(source, com.evvemex.camera.R.id.ll_take_photo, "method 'onTakePhoto'");
        takePhotoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTakePhoto();
            }
        });

        // iv_next shares onTakePhoto with the take-photo row and is bound even while initData
        // leaves it hidden.
        nextView = Utils.findRequiredView(source, com.evvemex.camera.R.id.iv_next, "method 'onTakePhoto'");
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTakePhoto();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PhotoSelectActivity target = this.target;
        if (target == null) {
            // unbind may run only once per binding.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
        target.mTabLayout = null;
        target.mViewPager = null;

        // Listeners are removed so the views no longer hold the activity through these callbacks.
        takePhotoBackView.setOnClickListener(null);
        takePhotoBackView = null;
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;

        nextView.setOnClickListener(null);
        nextView = null;
    }
}
