/*
 * Connects the views of PhotoAdjustActivity's layout to its fields and wires three buttons to its
 * onViewClick handler, following Butter Knife's Unbinder contract. The constructor looks up each
 * view in source by id, checks its type, stores it on target, and keeps the three clickable views
 * in private fields. unbind is meant to run once after construction: it clears every field it
 * assigned on target, detaches the click listeners from the stored views and drops its own
 * references.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

/**
 * 照片校正
 */
public class PhotoAdjustActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private PhotoAdjustActivity target;

  /**
   * Kept only so unbind can remove this view's listener; btnDoneView and btnRotateView serve the
   * same purpose.
   */
  private View btnBackView;

  private View btnDoneView;

  private View btnRotateView;

  @UiThread
  public PhotoAdjustActivity_ViewBinding(final PhotoAdjustActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from source
    // or the view has another type, so the layout must contain every one of these ids.
    target.mLayoutAdjust = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust, "field 'mLayoutAdjust'", RelativeLayout.class);
    target.mLayoutAdjustTop = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_top, "field 'mLayoutAdjustTop'", RelativeLayout.class);
    target.mLayoutAdjustLeft = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_left, "field 'mLayoutAdjustLeft'", RelativeLayout.class);
    target.mLayoutAdjustRight = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_right, "field 'mLayoutAdjustRight'", RelativeLayout.class);
    target.mLayoutAdjustBottom = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_bottom, "field 'mLayoutAdjustBottom'", RelativeLayout.class);
    target.mLayoutAdjustBtnPanel = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_btns, "field 'mLayoutAdjustBtnPanel'", RelativeLayout.class);
    target.mAdjustView = Utils.findRequiredViewAsType(source, R.id.adjust_view, "field 'mAdjustView'", TransformableImageView.class);
    target.mFaceMaskView = Utils.findRequiredViewAsType(source, R.id.face_mask_view, "field 'mFaceMaskView'", ImageView.class);
    target.mDashedCross = Utils.findRequiredViewAsType(source, R.id.face_adjust_dashed_cross, "field 'mDashedCross'", ImageView.class);
    // For a clickable view, lookup and cast are split so the untyped view can be saved for unbind
    // and given a listener; the description names both field and handler, so a failure reports
    // both.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onViewClick'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    btnBackView = view;
    // Butter Knife's debouncing listener ignores further clicks on any debounced view until its
    // posted re-enable runs, then passes the clicked view on to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mTvUserTxt = Utils.findRequiredViewAsType(source, R.id.tv_user_txt, "field 'mTvUserTxt'", TextView.class);
    // Back, done and rotate all call the same onViewClick with the clicked view, so that handler
    // must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btn_adjust_done, "field 'mBtnDone' and method 'onViewClick'");
    target.mBtnDone = Utils.castView(view, R.id.btn_adjust_done, "field 'mBtnDone'", ImageView.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_adjust_rotate, "field 'mBtnRotate' and method 'onViewClick'");
    target.mBtnRotate = Utils.castView(view, R.id.btn_adjust_rotate, "field 'mBtnRotate'", ImageView.class);
    btnRotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.img_progress, "field 'mLoadingView'", ImageView.class);
    target.mRvFunList = Utils.findRequiredViewAsType(source, R.id.rv_fun_list, "field 'mRvFunList'", RecyclerView.class);
    // mTipView is bound as a plain View, so no type check is made for it.
    target.mTipView = Utils.findRequiredView(source, R.id.iv_tip, "field 'mTipView'");
    target.mLayoutMask = Utils.findRequiredViewAsType(source, R.id.laytout_mask, "field 'mLayoutMask'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAdjustActivity target = this.target;
    // A second call is rejected, because the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutAdjust = null;
    target.mLayoutAdjustTop = null;
    target.mLayoutAdjustLeft = null;
    target.mLayoutAdjustRight = null;
    target.mLayoutAdjustBottom = null;
    target.mLayoutAdjustBtnPanel = null;
    target.mAdjustView = null;
    target.mFaceMaskView = null;
    target.mDashedCross = null;
    target.mBtnBack = null;
    target.mTvUserTxt = null;
    target.mBtnDone = null;
    target.mBtnRotate = null;
    target.mLoadingView = null;
    target.mRvFunList = null;
    target.mTipView = null;
    target.mLayoutMask = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer keep the activity reachable.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnRotateView.setOnClickListener(null);
    btnRotateView = null;
  }
}
