/*
 * Butter Knife binder for AboutActivity. The constructor finds the back button and the two privacy
 * rows in the source view and gives each a debouncing listener that passes the tapped view to
 * target.onClick. It keeps the three views so unbind can detach their listeners and drop every
 * reference.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.base.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View imgBackView;
  private View securityPrivacyView;
  private View userPrivacyView;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // goes into that error message.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_security_privacy, "method 'onClick'");
    securityPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_user_privacy, "method 'onClick'");
    userPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is cleared here on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    securityPrivacyView.setOnClickListener(null);
    securityPrivacyView = null;
    userPrivacyView.setOnClickListener(null);
    userPrivacyView = null;
  }
}
