/*
 * Butter Knife binder for AgeCameraReportActivity, layered on BaseReportActivity_ViewBinding. The
 * super constructor binds the base class's views first. This constructor then assigns seven view
 * fields, binds two buttons that are both fields and click targets, and binds four image views
 * that are only click targets. Every listener is debouncing and calls a no-argument method on the
 * activity. unbind clears this layer's fields and listeners and then calls super.unbind.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.money.xy.R;
import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;

public class AgeCameraReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private AgeCameraReportActivity target;

  private View saveView;
  private View shareView;
  private View nowView;
  private View iv30View;
  private View iv40View;
  private View iv50View;

  @UiThread
  public AgeCameraReportActivity_ViewBinding(final AgeCameraReportActivity target, View source) {
    super(target, source);

    this.target = target;

    // tvTitle and mLoadingView use com.money.xy ids, the rest com.evvemex.camera ids; each must exist
    // in the inflated layout or binding throws.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    // mLoadingView is bound as a plain View, so any view type at iv_loading is accepted.
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mEffectImageView = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.effect_img, "field 'mEffectImageView'", ImageView.class);
    target.mDecorationView = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.oldify_decoration_container, "field 'mDecorationView'", OldifyDecorationContainer.class);
    target.mModelView = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.model_view, "field 'mModelView'", SurfaceView.class);
    target.mGPUImageView = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.gpu_image_view, "field 'mGPUImageView'", AdjustGPUImageView.class);
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    View view;
    // The same view is found once and then cast with castView. It is stored as the TextView field
    // and also wired to onSaveClick, and castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, com.evvemex.camera.R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, com.evvemex.camera.R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    // The age views bind iv_30 to on50Click, iv_40 to on70Click and iv_50 to on90Click; the id
    // numbers and method numbers differ, so match them by this mapping when editing.
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.iv_now, "method 'onNowClick'");
    nowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNowClick();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.iv_30, "method 'on50Click'");
    iv30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on50Click();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.iv_40, "method 'on70Click'");
    iv40View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on70Click();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.iv_50, "method 'on90Click'");
    iv50View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on90Click();
      }
    });
  }

  @Override
  public void unbind() {
    // Takes a local copy so the fields can still be cleared after this.target is nulled; a second
    // unbind throws here.
    AgeCameraReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mLoadingView = null;
    target.mEffectImageView = null;
    target.mDecorationView = null;
    target.mModelView = null;
    target.mGPUImageView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    // Listeners are removed before the references are dropped, so a later tap on a view that
    // outlives the activity does nothing.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    nowView.setOnClickListener(null);
    nowView = null;
    iv30View.setOnClickListener(null);
    iv30View = null;
    iv40View.setOnClickListener(null);
    iv40View = null;
    iv50View.setOnClickListener(null);
    iv50View = null;

    // Called last, so the base bindings are cleared after this layer's, the reverse of
    // construction where super ran first.
    super.unbind();
  }
}
