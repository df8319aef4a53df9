/*
 * Binds the back button of BaseReportActivity to its onBackClick handler and removes that click
 * listener on unbind.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class BaseReportActivity_ViewBinding implements Unbinder {
  private BaseReportActivity target;

  private View backView;

  @UiThread
  public BaseReportActivity_ViewBinding(BaseReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if btn_back is missing. The debouncing listener drops clicks that
    // arrive before the previous click has been reset.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
