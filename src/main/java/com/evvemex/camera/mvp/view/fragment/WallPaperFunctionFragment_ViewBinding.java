/*
 * Butter Knife binding for WallPaperFunctionFragment. The constructor fills the container and
 * mSetView fields and sends clicks on the set button, the save button and the container_parent
 * view to onBtnClick. unbind clears those fields and listeners.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class WallPaperFunctionFragment_ViewBinding implements Unbinder {
  private WallPaperFunctionFragment target;

  private View viewSet;

  private View viewSave;

  private View viewContainerParent;

  @UiThread
  public WallPaperFunctionFragment_ViewBinding(final WallPaperFunctionFragment target,
      View source) {
    this.target = target;

    View view;
    // The container is bound only as a field, for the slide-in animation, and gets no click
    // listener.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_set, "field 'mSetView' and method 'onBtnClick'");
    target.mSetView = Utils.castView(view, R.id.tv_set, "field 'mSetView'", TextView.class);
    viewSet = view;
    // Each listener is a debouncing one, so rapid repeated taps reach onBtnClick once instead of
    // dismissing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // The save button and the backdrop have no fragment field. Their views are kept only here so
    // that unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onBtnClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_parent, "method 'onBtnClick'");
    viewContainerParent = view;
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
    WallPaperFunctionFragment target = this.target;
    // Calling unbind twice throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.mSetView = null;

    viewSet.setOnClickListener(null);
    viewSet = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewContainerParent.setOnClickListener(null);
    viewContainerParent = null;
  }
}
