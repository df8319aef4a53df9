/*
 * Butter Knife view binding for the exotic blend report screen. The constructor runs the parent
 * binding first, then looks up each annotated view by id and stores it in the activity's fields. A
 * missing view or a wrong type makes the required lookup throw. unbind nulls the same fields, then
 * calls the parent.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.bf.rennetix.camera.R;

public class ExoticBlendReportActivity2_ViewBinding extends BaseReportActivity_ViewBinding {

    public ExoticBlendReportActivity2 target;

    @UiThread
    public ExoticBlendReportActivity2_ViewBinding(ExoticBlendReportActivity2 target, View source) {
        super(target, source);
        this.target = target;

        target.status_bar_view = Utils.findRequiredView(source, R.id.xn, "field 'status_bar_view'");
        target.iv_user = Utils.findRequiredViewAsType(source, R.id.ns, "field 'iv_user'", ImageView.class);
        target.ivComplete = Utils.findRequiredViewAsType(source, R.id.kd, "field 'ivComplete'", ImageView.class);
        target.layout_mask = Utils.findRequiredViewAsType(source, R.id.p_, "field 'layout_mask'", ReportMaskLayout.class);
        target.rvTemplate = Utils.findRequiredViewAsType(source, R.id.uv, "field 'rvTemplate'", RecyclerView.class);
        target.rvSubTab = Utils.findRequiredViewAsType(source, R.id.uu, "field 'rvSubTab'", RecyclerView.class);
        target.load_view = Utils.findRequiredView(source, R.id.qr, "field 'load_view'");
        target.scroll_view = Utils.findRequiredViewAsType(source, R.id.vg, "field 'scroll_view'", LockScrollView.class);
        target.flContent = Utils.findRequiredViewAsType(source, R.id.hi, "field 'flContent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ExoticBlendReportActivity2 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind call hits the check above
        // and throws instead of running twice.
        this.target = null;
        target.status_bar_view = null;
        target.iv_user = null;
        target.ivComplete = null;
        target.layout_mask = null;
        target.rvTemplate = null;
        target.rvSubTab = null;
        target.load_view = null;
        target.scroll_view = null;
        target.flContent = null;
        // The parent unbind runs last, so the parent's fields are released after this screen's.
        super.unbind();
    }
}
