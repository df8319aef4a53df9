/*
 * Attaches the views of a ClothingReportActivity2 layout to that activity's @BindView fields on
 * top of the base report binding, and releases them on unbind. The constructor resolves each of
 * the nine fields by resource id through ButterKnife's Utils, which fail if a required view is
 * absent or of the wrong type. unbind reverses this by nulling every field, refuses a repeated
 * call, and then lets the base binding clear its own views.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.bf.rennetix.camera.R;

public class ClothingReportActivity2_ViewBinding extends BaseReportActivity_ViewBinding {
  public ClothingReportActivity2 activity;

  @UiThread
  public ClothingReportActivity2_ViewBinding(ClothingReportActivity2 activity, View source) {
    super(activity, source);
    this.activity = activity;

    activity.status_bar_view = Utils.findRequiredView(source, R.id.xn, "field 'status_bar_view'");
    activity.iv_user = Utils.findRequiredViewAsType(source, R.id.ns, "field 'iv_user'", ImageView.class);
    activity.ivComplete = Utils.findRequiredViewAsType(source, R.id.kd, "field 'ivComplete'", ImageView.class);
    activity.layout_mask = Utils.findRequiredViewAsType(source, R.id.p_, "field 'layout_mask'", ReportMaskLayout.class);
    activity.rvTemplate = Utils.findRequiredViewAsType(source, R.id.uv, "field 'rvTemplate'", RecyclerView.class);
    activity.rvSubTab = Utils.findRequiredViewAsType(source, R.id.uu, "field 'rvSubTab'", RecyclerView.class);
    activity.load_view = Utils.findRequiredView(source, R.id.qr, "field 'load_view'");
    activity.scroll_view = Utils.findRequiredViewAsType(source, R.id.vg, "field 'scroll_view'", LockScrollView.class);
    activity.flContent = Utils.findRequiredViewAsType(source, R.id.hi, "field 'flContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ClothingReportActivity2 activity = this.activity;
    // Clearing the activity reference before the fields makes it the bound marker: a second unbind
    // throws here instead of reaching the activity again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.status_bar_view = null;
    activity.iv_user = null;
    activity.ivComplete = null;
    activity.layout_mask = null;
    activity.rvTemplate = null;
    activity.rvSubTab = null;
    activity.load_view = null;
    activity.scroll_view = null;
    activity.flContent = null;

    super.unbind();
  }
}
