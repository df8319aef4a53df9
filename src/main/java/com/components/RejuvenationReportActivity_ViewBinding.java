/*
 * Binds the activity's views by id through ButterKnife's required-view lookups, which fail when a
 * view is absent. It also wires the save and share buttons to debounced click listeners that call
 * onSaveClick and onShareClick. unbind reverses this once: it nulls every bound field, removes
 * both listeners and then lets the base binding clear its own.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.money.xy.R;

public class RejuvenationReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Held only until unbind, which sets it to null to mark the binding as cleared.
   */
  private RejuvenationReportActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View viewShare;

  private View viewSave;

  @UiThread
  public RejuvenationReportActivity_ViewBinding(final RejuvenationReportActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mIvEffect = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.effect_img, "field 'mIvEffect'", ImageView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, com.evvemex.camera.R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    viewSave = view;
    // DebouncingOnClickListener ignores a tap that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, com.evvemex.camera.R.id.tv_share, "field 'mShareBtn'", TextView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    target.mFuncRecyclerView = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.my_recyclerView, "field 'mFuncRecyclerView'", MyScrollRecyclerView.class);
    target.mSeekBarProgress = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.seek_bar_progress, "field 'mSeekBarProgress'", SeekBar.class);
    target.mIvOriginal = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.original_img, "field 'mIvOriginal'", ImageView.class);
  }

  @Override
  public void unbind() {
    RejuvenationReportActivity target = this.target;
    // A second unbind fails at once instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mIvEffect = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;
    target.mFuncRecyclerView = null;
    target.mSeekBarProgress = null;
    target.mIvOriginal = null;

    // Listeners are removed through the saved view references, which still point at the buttons
    // after the fields are nulled.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewShare.setOnClickListener(null);
    viewShare = null;

    super.unbind();
  }
}
