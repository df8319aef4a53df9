/*
 * Connects MattingEditActivity's fields and click handlers to the views under source. The
 * constructor assigns twelve view fields and puts listeners on eight views. The four tab views
 * share selectTab(v), and save, back, apply and share each call their own handler. unbind works
 * only once: it nulls the twelve fields, removes the eight listeners and drops its references, and
 * a second call throws IllegalStateException.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class MattingEditActivity_ViewBinding implements Unbinder {
  private MattingEditActivity target;

  private View viewCar;

  private View viewLandscape;

  private View viewNature;

  private View viewSpecial;

  private View viewSave;

  private View viewBack;

  private View viewApply;

  private View viewShare;

  @UiThread
  public MattingEditActivity_ViewBinding(final MattingEditActivity target, View source) {
    this.target = target;

    View view;
    target.mIvPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mIvPreview'", ImageView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_models, "field 'mRecyclerView'", RecyclerView.class);
    // The lookup checks that the view is a RuleLineElementContainerView before assigning it.
    target.mElementContainerView = Utils.findRequiredViewAsType(source, R.id.container_view, "field 'mElementContainerView'", RuleLineElementContainerView.class);
    // mLoadingView is bound as a plain View, with no type check.
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mContentLayout'", FrameLayout.class);
    // When a view is both a field and a click source, it is looked up once, cast to TextView and
    // given the listener. The quoted text names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.tv_car, "field 'mTvCar' and method 'selectTab'");
    target.mTvCar = Utils.castView(view, R.id.tv_car, "field 'mTvCar'", TextView.class);
    viewCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_landscape, "field 'mTvLandscape' and method 'selectTab'");
    target.mTvLandscape = Utils.castView(view, R.id.tv_landscape, "field 'mTvLandscape'", TextView.class);
    viewLandscape = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nature, "field 'mTvNature' and method 'selectTab'");
    target.mTvNature = Utils.castView(view, R.id.tv_nature, "field 'mTvNature'", TextView.class);
    viewNature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_special, "field 'mTvSpecial' and method 'selectTab'");
    target.mTvSpecial = Utils.castView(view, R.id.tv_special, "field 'mTvSpecial'", TextView.class);
    viewSpecial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTab(v);
      }
    });
    // mLlBgType is bound as a field only and has no click handler.
    target.mLlBgType = Utils.findRequiredViewAsType(source, R.id.ll_bg_type, "field 'mLlBgType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onSaveClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, com.money.xy.R.id.iv_back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // onApplyClick is the only handler here, besides selectTab, that receives the clicked view.
    // Save, back and share take no arguments.
    view = Utils.findRequiredView(source, R.id.iv_apply, "method 'onApplyClick'");
    viewApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApplyClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onShareClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MattingEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are cleared first, and then each of the eight clickable views is
    // detached below.
    target.mIvPreview = null;
    target.mIvCover = null;
    target.mRecyclerView = null;
    target.mElementContainerView = null;
    target.mLoadingView = null;
    target.mContentLayout = null;
    target.mTvCar = null;
    target.mTvLandscape = null;
    target.mTvNature = null;
    target.mTvSpecial = null;
    target.mLlBgType = null;
    target.tvSave = null;

    viewCar.setOnClickListener(null);
    viewCar = null;
    viewLandscape.setOnClickListener(null);
    viewLandscape = null;
    viewNature.setOnClickListener(null);
    viewNature = null;
    viewSpecial.setOnClickListener(null);
    viewSpecial = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewApply.setOnClickListener(null);
    viewApply = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
