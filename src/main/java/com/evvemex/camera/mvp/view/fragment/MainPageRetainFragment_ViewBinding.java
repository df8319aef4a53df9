/*
 * Looks up the dialog's views by id into the fragment's fields and sends clicks on the open, quit
 * and close views to onBtnClick(); unbind() undoes both. The three clickable views are kept in
 * their own fields so their listeners can be removed later, which is why iv_close gets one even
 * though it has no target field.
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

public class MainPageRetainFragment_ViewBinding implements Unbinder {
  private MainPageRetainFragment target;

  private View viewTvOpen;

  private View viewIvClose;

  private View viewTvQuit;

  /**
   * Each required lookup throws if the id is missing from the inflated layout, naming the field or
   * method in the message; DebouncingOnClickListener drops a further click that arrives before the
   * first one has been handled.
   */
  @UiThread
  public MainPageRetainFragment_ViewBinding(final MainPageRetainFragment target, View source) {
    this.target = target;

    View view;
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivMaskOff = Utils.findRequiredViewAsType(source, R.id.iv_mask_off, "field 'ivMaskOff'", ImageView.class);
    target.ivMaskOn = Utils.findRequiredViewAsType(source, R.id.iv_mask_on, "field 'ivMaskOn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_open, "field 'tvOpen' and method 'onBtnClick'");
    target.tvOpen = Utils.castView(view, R.id.tv_open, "field 'tvOpen'", TextView.class);
    viewTvOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    target.mGuideView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mGuideView'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'tvQuit' and method 'onBtnClick'");
    target.tvQuit = Utils.castView(view, R.id.tv_quit, "field 'tvQuit'", TextView.class);
    viewTvQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onBtnClick'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  /**
   * Valid only once: target is cleared first, so a second call throws. Nulling the fields and
   * removing the listeners breaks the references between the fragment and its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainPageRetainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.ivMaskOff = null;
    target.ivMaskOn = null;
    target.tvOpen = null;
    target.mGuideView = null;
    target.tvHint = null;
    target.tvQuit = null;

    viewTvOpen.setOnClickListener(null);
    viewTvOpen = null;
    viewTvQuit.setOnClickListener(null);
    viewTvQuit = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
