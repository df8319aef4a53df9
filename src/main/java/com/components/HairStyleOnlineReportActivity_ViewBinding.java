/*
 * Connects the activity's annotated fields and click handlers to views in the inflated layout. The
 * constructor looks up each required view by id, casts it to the field's type and attaches
 * debounced listeners that call the matching handler, and unbind reverses all of it. The five
 * clickable views are also held here so their listeners can be detached later.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

/**
 * 在线发型报告
 *
 */
public class HairStyleOnlineReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as released.
   */
  private HairStyleOnlineReportActivity target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View saveView;

  private View shareView;

  private View hotTabView;

  private View maleTabView;

  private View femaleTabView;

  @UiThread
  public HairStyleOnlineReportActivity_ViewBinding(HairStyleOnlineReportActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.mTrashElementContainerView = Utils.findRequiredViewAsType(source, R.id.element_container_view, "field 'mTrashElementContainerView'", TrashElementContainerView.class);
    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'mRv'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, com.money.xy.R.id.loading_animation_view, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", LockScrollView.class);
    // Save, share and the three tabs are both fields and click targets, so the found view is cast
    // for the field and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveView = view;
    // The debouncing listener ignores a click that comes while a previous one is still being
    // dispatched, so a quick double tap calls onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_hot, "field 'mTvHot' and method 'onHotClick'");
    target.mTvHot = Utils.castView(view, R.id.tab_hot, "field 'mTvHot'", TextView.class);
    hotTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHotClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_male, "field 'mTvMale' and method 'onMaleClick'");
    target.mTvMale = Utils.castView(view, R.id.tab_male, "field 'mTvMale'", TextView.class);
    maleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMaleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_female, "field 'mTvFemale' and method 'onFemaleClick'");
    target.mTvFemale = Utils.castView(view, R.id.tab_female, "field 'mTvFemale'", TextView.class);
    femaleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFemaleClick();
      }
    });
  }

  @Override
  public void unbind() {
    HairStyleOnlineReportActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's own null checks, such as in updateTabColors and
    // setLoading, see that views are gone.
    target.mTrashElementContainerView = null;
    target.mIvUser = null;
    target.mRv = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mScrollView = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;
    target.mTvHot = null;
    target.mTvMale = null;
    target.mTvFemale = null;

    // Detaches each listener so the views stop referencing the activity through target.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    hotTabView.setOnClickListener(null);
    hotTabView = null;
    maleTabView.setOnClickListener(null);
    maleTabView = null;
    femaleTabView.setOnClickListener(null);
    femaleTabView = null;

    // The base bindings are released after this class's own.
    super.unbind();
  }
}
