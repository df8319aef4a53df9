/*
 * Binds the fragment's rvReview field to the CallRecyclerView in the inflated layout and throws if
 * the id is missing. unbind clears the field, and a second unbind throws IllegalStateException.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.components.CallRecyclerView;
import com.evvemex.camera.R;

public class WallPaperItemFragment_ViewBinding implements Unbinder {
  private WallPaperItemFragment target;

  @UiThread
  public WallPaperItemFragment_ViewBinding(WallPaperItemFragment target, View source) {
    this.target = target;

    target.rvReview = Utils.findRequiredViewAsType(source, R.id.rv_review, "field 'rvReview'", CallRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPaperItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvReview = null;
  }
}
