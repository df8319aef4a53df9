/*
 * Butter Knife binding that finds MyTemplateActivity's five annotated views in a source view and
 * clears them on unbind. The constructor must run before the activity uses those fields, and each
 * binding can be unbound once.
 */
package com.evvemex.camera.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.camera.R;
import com.evvemex.camera.template.widget.PreViewPager;
import com.evvemex.camera.template.widget.StoreSelectBanner;

public class MyTemplateActivity_ViewBinding implements Unbinder {
  private MyTemplateActivity target;

  @UiThread
  public MyTemplateActivity_ViewBinding(MyTemplateActivity target, View source) {
    this.target = target;

    // The find helpers throw if an id is missing or the view has another type; the quoted field
    // name appears in that error message.
    target.mTopPanel = Utils.findRequiredView(source, R.id.filter_details_top, "field 'mTopPanel'");
    target.mBackBt = Utils.findRequiredViewAsType(source, R.id.filter_store_top_back, "field 'mBackBt'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.filter_store_top_name, "field 'mTitle'", TextView.class);
    target.mCustomTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mCustomTabLayout'", StoreSelectBanner.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", PreViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTemplateActivity target = this.target;
    // A second unbind throws because the first one set target to null; nulling the activity's
    // fields lets the views be collected once the activity is done with them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopPanel = null;
    target.mBackBt = null;
    target.mTitle = null;
    target.mCustomTabLayout = null;
    target.mViewPager = null;
  }
}
