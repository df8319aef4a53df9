/*
 * Binds the hair-style report's views to fields of a HairStyleReportActivity and sends taps on
 * save, share and the hot, male and female tabs to its matching click methods. The constructor
 * fills the target's fields after the base binding runs. Later, unbind nulls them, detaches all
 * five listeners, and then lets the base binding clear its own.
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

public class HairStyleReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * The activity being bound; it becomes null in unbind, which lets a second unbind be detected.
   */
  private HairStyleReportActivity target;

  /**
   * The five clickable views are kept here because unbind must still reach them to remove
   * listeners after the target's fields are nulled.
   */
  private View saveView;

  private View shareView;

  private View hotTabView;

  private View maleTabView;

  private View femaleTabView;

  @UiThread
  public HairStyleReportActivity_ViewBinding(HairStyleReportActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if the id is absent or, when typed, the view is of another class; the
    // quoted text names the field in the error.
    target.mTrashElementContainerView = Utils.findRequiredViewAsType(source, R.id.element_container_view, "field 'mTrashElementContainerView'", TrashElementContainerView.class);
    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'mRv'", RecyclerView.class);
    // The loading view is looked up without a class check, so any view type with that id fits the
    // field.
    target.mLoadingView = Utils.findRequiredView(source, com.money.xy.R.id.loading_animation_view, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    // The scroll view is a LockScrollView, whose scrolling can be switched off so the element
    // container below it can take the drag.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", LockScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a double tap saves once.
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
    // The three tab views follow the same pattern as the buttons: one view fills the field and
    // also triggers the click method.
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
    HairStyleReportActivity target = this.target;
    // Only one unbind is allowed; the second throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Detaching every listener stops the views from holding the activity, which each anonymous
    // listener captures.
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

    // The base binding clears last, the reverse of the constructor, where it bound first.
    super.unbind();
  }
}
