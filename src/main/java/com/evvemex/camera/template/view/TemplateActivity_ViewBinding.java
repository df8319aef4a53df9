/*
 * Connects TemplateActivity's tab layout, pager and two click handlers to views found in an
 * inflated hierarchy, and reverses this in unbind. The required lookups throw if an id is missing,
 * using the quoted field or method text in the error. Clicks go through debouncing listeners that
 * suppress rapid repeats.
 */
package com.evvemex.camera.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class TemplateActivity_ViewBinding implements Unbinder {
  private TemplateActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View backView;

  private View downloadManagerView;

  @UiThread
  public TemplateActivity_ViewBinding(final TemplateActivity target, View source) {
    this.target = target;

    View view;
    target.tabWallPaper = Utils.findRequiredViewAsType(source, R.id.tab_wallpaper, "field 'tabWallPaper'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download_manager, "method 'onLocalClick'");
    downloadManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocalClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateActivity target = this.target;
    // A second unbind call throws, because target was nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabWallPaper = null;
    target.viewPager = null;

    // Removing the listeners stops a late click from calling into a target whose fields are
    // already null.
    backView.setOnClickListener(null);
    backView = null;
    downloadManagerView.setOnClickListener(null);
    downloadManagerView = null;
  }
}
