/*
 * Connects TemplateDetailActivity's pager, close view and page indicator to views found in an
 * inflated hierarchy. The close view serves both as the mBackView field and as the debounced
 * trigger for onBackClick. unbind nulls these fields and removes the listener.
 */
package com.evvemex.camera.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class TemplateDetailActivity_ViewBinding implements Unbinder {
  private TemplateDetailActivity target;

  private View backView;

  @UiThread
  public TemplateDetailActivity_ViewBinding(final TemplateDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.sticker_details_close, "field 'mBackView' and method 'onBackClick'");
    target.mBackView = view;
    // A separate reference is kept so that unbind can still remove the listener after mBackView
    // has been nulled.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.mTvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'mTvIndicator'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateDetailActivity target = this.target;
    // A second unbind call throws, because target was cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBackView = null;
    target.mTvIndicator = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
