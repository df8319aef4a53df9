/*
 * Binds the report activity's views and share and save click handlers from a source view, on top
 * of the base report binding, and undoes all of it in unbind. Share and save get debouncing
 * listeners that call onShareClick and onSaveClick. Those button views are also kept in fields so
 * unbind can detach their listeners.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.money.xy.R;

public class BeautyContestReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private BeautyContestReportActivity target;

  private View shareView;

  private View saveView;

  @UiThread
  public BeautyContestReportActivity_ViewBinding(final BeautyContestReportActivity target,
      View source) {
    // The base binding runs first, so inherited fields are bound before this class's own.
    super(target, source);

    this.target = target;

    View view;
    target.mContentView = Utils.findRequiredView(source, R.id.rl_content, "field \'mContentView\'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field \'mLoadingView\'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.layout_mask, "field \'mReportMaskLayout\'", ReportMaskLayout.class);
    // findRequiredView throws when the view is absent. The message names both the field and the
    // click method tied to it.
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.tv_share, "field \'mShareBtn\' and method \'onShareClick\'");
    target.mShareBtn = Utils.castView(view, com.evvemex.camera.R.id.tv_share, "field \'mShareBtn\'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.tv_save, "field \'mSaveBtn\' and method \'onSaveClick\'");
    target.mSaveBtn = Utils.castView(view, com.evvemex.camera.R.id.tv_save, "field \'mSaveBtn\'", TextView.class);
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
    BeautyContestReportActivity target = this.target;
    // unbind may run only once per binding; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mShareBtn = null;
    target.mSaveBtn = null;

    shareView.setOnClickListener(null);
    shareView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    // The base class is unbound last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
