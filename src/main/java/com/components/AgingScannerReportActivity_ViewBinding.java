/*
 * Binds the aging scanner report's views onto the activity's fields and wires the share and save
 * buttons to onShareClick and onSaveClick. The constructor lets the base binding bind the
 * inherited views first, then looks up each view by id. unbind reverses this: it clears the fields
 * and listeners, then calls the base unbind.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.money.xy.R;

public class AgingScannerReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private AgingScannerReportActivity target;

  /**
   * Kept so unbind can remove the click listener after the target's field has been nulled.
   */
  private View shareView;

  private View saveView;

  @UiThread
  public AgingScannerReportActivity_ViewBinding(final AgingScannerReportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.mIvEffect = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.effect_img, "field 'mIvEffect'", AgingScannerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, com.evvemex.camera.R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // shares once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, com.evvemex.camera.R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    AgingScannerReportActivity target = this.target;
    // A second unbind fails loudly instead of nulling fields of an activity that is no longer
    // bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvEffect = null;
    target.tvTitle = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mShareBtn = null;
    target.mSaveBtn = null;

    // Listeners are removed so the views stop referring to the activity through these anonymous
    // classes.
    shareView.setOnClickListener(null);
    shareView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    super.unbind();
  }
}
