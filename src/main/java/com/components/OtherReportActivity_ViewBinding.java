/*
 * Wires an OtherReportActivity to its inflated layout. The base constructor runs first, then each
 * required view is looked up by id and stored in the activity, and debounced listeners go onto the
 * back and save views. Those two views are kept so that unbind can detach their listeners. Unbind
 * clears everything once; calling it a second time throws.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bf.rennetix.camera.R;
import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;

/**
 * Binds the layout's views into the OtherReportActivity fields and its back and save clicks, and
 * clears them again on unbind. The base binding handles the views the activity inherits.
 */
public class OtherReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private OtherReportActivity target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View backView;
  private View saveView;

  @UiThread
  public OtherReportActivity_ViewBinding(final OtherReportActivity target, View source) {
    super(target, source);
    this.target = target;

    // A missing id, or a view of another class, fails at once with an error that names the quoted
    // field.
    target.rvTemplate = Utils.findRequiredViewAsType(source, R.id.v4, "field 'rvTemplate'", RecyclerView.class);
    target.rvTab = Utils.findRequiredViewAsType(source, R.id.ts, "field 'rvTab'", RecyclerView.class);
    target.mModelView = Utils.findRequiredViewAsType(source, R.id.ra, "field 'mModelView'", SurfaceView.class);
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.i8, "field 'mGPUImageView'", AdjustGPUImageView.class);
    target.mDecorationView = Utils.findRequiredViewAsType(source, R.id.sf, "field 'mDecorationView'", OldifyDecorationContainer.class);
    // Stored as a plain View, so no class check is made for the loading view.
    target.mLoadingView = Utils.findRequiredView(source, R.id.m3, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.p_, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    target.foregroundImageView = Utils.findRequiredViewAsType(source, R.id.gk, "field 'foregroundImageView'", ImageView.class);
    target.mOriginalImageView = Utils.findRequiredViewAsType(source, R.id.sh, "field 'mOriginalImageView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.t9, "method 'onBackClick'");
    backView = view;
    // The debouncing listener drops a click that arrives while another is still pending, so a
    // double tap calls onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // The save button, which the activity names by its number (2131296696); this layout calls it
    // tv_save.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onSaveClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    OtherReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the throw above.
    this.target = null;

    target.rvTemplate = null;
    target.rvTab = null;
    target.mModelView = null;
    target.mGPUImageView = null;
    target.mDecorationView = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.foregroundImageView = null;
    target.mOriginalImageView = null;

    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    // The base binding clears the inherited views after this class has cleared its own.
    super.unbind();
  }
}
