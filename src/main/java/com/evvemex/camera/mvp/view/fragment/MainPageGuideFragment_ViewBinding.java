/*
 * Connects MainPageGuideFragment to its inflated layout. The constructor looks up each annotated
 * view by id, casts it and stores it in the fragment's fields. It also routes taps on tv_open and
 * iv_close through Butter Knife's debouncing listener to onBtnClick(). unbind() reverses all of
 * this and may run only once.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class MainPageGuideFragment_ViewBinding implements Unbinder {
  private MainPageGuideFragment target;

  private View tvOpenView;
  private View ivCloseView;

  @UiThread
  public MainPageGuideFragment_ViewBinding(final MainPageGuideFragment target, View source) {
    this.target = target;

    View view;
    target.ivMaskOff = Utils.findRequiredViewAsType(source, R.id.iv_mask_off, "field 'ivMaskOff'", ImageView.class);
    target.ivMaskOn = Utils.findRequiredViewAsType(source, R.id.iv_mask_on, "field 'ivMaskOn'", ImageView.class);
    // A single lookup serves two purposes: the tvOpen field, and the click binding kept in
    // tvOpenView so unbind() can detach it.
    view = Utils.findRequiredView(source, R.id.tv_open, "field 'tvOpen' and method 'onBtnClick'");
    target.tvOpen = Utils.castView(view, R.id.tv_open, "field 'tvOpen'", TextView.class);
    tvOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.mGuideView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mGuideView'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvGuideDes = Utils.findRequiredViewAsType(source, R.id.tv_guide_des, "field 'tvGuideDes'", TextView.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    // iv_close has no field in the fragment; the view is kept only so its listener can be cleared
    // later.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onBtnClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPageGuideFragment target = this.target;
    // Nulling target first makes a second unbind() call fail here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMaskOff = null;
    target.ivMaskOn = null;
    target.tvOpen = null;
    target.mGuideView = null;
    target.tvHint = null;
    target.tvGuideDes = null;
    target.mIvBg = null;
    target.iv = null;

    // The anonymous listeners capture the fragment; clearing them drops that reference from views
    // that may outlive the fragment's view.
    tvOpenView.setOnClickListener(null);
    tvOpenView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
