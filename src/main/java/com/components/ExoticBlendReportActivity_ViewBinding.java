/*
 * Binds the ExoticBlendReportActivity's title, loading view, effect image, template list, mask
 * layout, tab layout and share and save buttons by id, and wires the two buttons to onShareClick
 * and onSaveClick. The constructor fills the target's fields after the base binding has done its
 * own. Later, unbind empties them, removes the listeners, and hands over to the base binding last.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class ExoticBlendReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Holds the activity until unbind; null marks bindings already cleared.
   */
  private ExoticBlendReportActivity target;

  /**
   * Kept so unbind can remove the listener even after the target's button field is nulled.
   */
  private View shareView;

  private View saveView;

  @UiThread
  public ExoticBlendReportActivity_ViewBinding(final ExoticBlendReportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or, in the typed form, the view's class does not
    // match; the message names the field it was for.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.money.xy.R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mLoadingView = Utils.findRequiredView(source, com.money.xy.R.id.iv_loading, "field 'mLoadingView'");
    target.mIvEffect = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mIvEffect'", ImageView.class);
    target.mRvTemplate = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'mRvTemplate'", RecyclerView.class);
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mTabLayout'", TabLayout.class);
    // One view serves both as the mShareBtn field and as the source of onShareClick calls.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareView = view;
    // Debouncing drops a second click that comes while the first is still pending, so one tap runs
    // onShareClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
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
    ExoticBlendReportActivity target = this.target;
    // unbind is allowed once; repeating it throws here before any field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mRootView = null;
    target.mLoadingView = null;
    target.mIvEffect = null;
    target.mRvTemplate = null;
    target.mReportMaskLayout = null;
    target.mTabLayout = null;
    target.mShareBtn = null;
    target.mSaveBtn = null;

    // The anonymous listeners capture the activity, so clearing them stops the buttons from
    // holding it.
    shareView.setOnClickListener(null);
    shareView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    super.unbind();
  }
}
