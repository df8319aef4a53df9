/*
 * Butter Knife binder for SettingsFragment that assigns ten view fields from the source view and
 * attaches no listeners. Each lookup goes through findRequiredViewAsType, which throws if the id
 * is absent or the view is not of the given class, so the layout must contain all ten. unbind
 * nulls every field, and a second call throws because target is cleared first.
 */
package com.telderix.show.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telderix.show.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.settingsShow = Utils.findRequiredViewAsType(source, R.id.settings_show, "field 'settingsShow'", RelativeLayout.class);
    target.settingsCollect = Utils.findRequiredViewAsType(source, R.id.settings_collect, "field 'settingsCollect'", RelativeLayout.class);
    target.settingsCache = Utils.findRequiredViewAsType(source, R.id.settings_cache, "field 'settingsCache'", RelativeLayout.class);
    // The switch is the only field bound as a Switch; changing its view type in the layout breaks
    // this cast.
    target.settingsApplySwitch = Utils.findRequiredViewAsType(source, R.id.settings_apply_switch, "field 'settingsApplySwitch'", Switch.class);
    target.settingsShowApply = Utils.findRequiredViewAsType(source, R.id.settings_show_apply, "field 'settingsShowApply'", RelativeLayout.class);
    // The About and Feedback rows use the ids about and feedback rather than the settings_ prefix,
    // so renaming those ids must be mirrored here.
    target.settingsAbout = Utils.findRequiredViewAsType(source, R.id.about, "field 'settingsAbout'", RelativeLayout.class);
    target.settingsFeedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'settingsFeedback'", RelativeLayout.class);
    target.flAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'flAdContainer'", FrameLayout.class);
    target.tvValueCache = Utils.findRequiredViewAsType(source, R.id.tv_value_cache, "field 'tvValueCache'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsShow = null;
    target.settingsCollect = null;
    target.settingsCache = null;
    target.settingsApplySwitch = null;
    target.settingsShowApply = null;
    target.settingsAbout = null;
    target.settingsFeedback = null;
    target.flAdContainer = null;
    target.tvValueCache = null;
    target.ivBack = null;
  }
}
