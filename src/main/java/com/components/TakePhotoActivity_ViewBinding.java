/*
 * Looks up each of TakePhotoActivity's views inside the source view, stores them in the activity's
 * fields, and sends clicks on nine views to target.onViewClick through one shared debouncing
 * listener. The constructor needs the layout already in place: a missing view, or one of the wrong
 * type, makes Utils throw with the field named in the message text. unbind undoes the work in two
 * steps: it nulls the activity's fields, then detaches the listeners from the views kept here and
 * drops them. Its null check lets unbind run only once.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

/**
 * Binds TakePhotoActivity's views; every button, and the preview, calls onViewClick.
 */
public class TakePhotoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private TakePhotoActivity target;

  /**
   * The click views are kept so unbind can detach their listeners.
   */
  private View cameraPreviewView;
  private View iconTakePhotoView;
  private View iconFlashView;
  private View iconReverseCameraView;
  private View iconGalleryView;
  private View tvSingleView;
  private View tvGroupView;
  private View iconBackView;
  private View iconBeautyView;
  /**
   * Must run on the UI thread, since it sets click listeners on the views.
   */
  @UiThread
  public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
    this.target = target;

    View view;
    // One listener for all the clicks; the handler tells the views apart.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      // Clicks are debounced: a click that comes before the previous one is re-enabled on the main
      // thread is dropped, across all these views.
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    };
    // Looked up with no cast, so any view type fits this field.
    target.topPannel = Utils.findRequiredView(source, R.id.layout_top_panel, "field 'topPannel'");
    // The text names the field and the handler, for the message thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.camera_preview, "field 'mCameraPreview' and method 'onViewClick'");
    target.mCameraPreview = Utils.castView(view, R.id.camera_preview, "field 'mCameraPreview'", TextureView.class);
    // Kept here so unbind can detach the listener after the activity field is cleared.
    cameraPreviewView = view;
    view.setOnClickListener(listener);
    target.mTvUserTxt = Utils.findRequiredViewAsType(source, R.id.user_txt, "field 'mTvUserTxt'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mFrameLightTip = Utils.findRequiredViewAsType(source, R.id.light_tip, "field 'mFrameLightTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_take_photo, "field 'mBtnTakePhoto' and method 'onViewClick'");
    target.mBtnTakePhoto = Utils.castView(view, R.id.icon_take_photo, "field 'mBtnTakePhoto'", ImageView.class);
    iconTakePhotoView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.icon_flash, "field 'mBtnFlash' and method 'onViewClick'");
    target.mBtnFlash = Utils.castView(view, R.id.icon_flash, "field 'mBtnFlash'", ImageView.class);
    iconFlashView = view;
    view.setOnClickListener(listener);
    target.mPureMask = Utils.findRequiredView(source, R.id.pure_mask, "field 'mPureMask'");
    target.mDashedCross = Utils.findRequiredViewAsType(source, R.id.face_dashed_cross, "field 'mDashedCross'", ImageView.class);
    target.mCameraBg = Utils.findRequiredView(source, R.id.camera_bg, "field 'mCameraBg'");
    target.mLayoutFaceScan = Utils.findRequiredViewAsType(source, R.id.layout_face_scan, "field 'mLayoutFaceScan'", RelativeLayout.class);
    target.mLayoutFaceScanTop = Utils.findRequiredViewAsType(source, R.id.layout_face_scan_top, "field 'mLayoutFaceScanTop'", RelativeLayout.class);
    target.mLayoutFaceScanLeft = Utils.findRequiredViewAsType(source, R.id.layout_face_scan_left, "field 'mLayoutFaceScanLeft'", RelativeLayout.class);
    target.mLayoutFaceScanRight = Utils.findRequiredViewAsType(source, R.id.layout_face_scan_right, "field 'mLayoutFaceScanRight'", RelativeLayout.class);
    target.mMaskView = Utils.findRequiredViewAsType(source, R.id.face_mask_view, "field 'mMaskView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.icon_reverse_camera, "field 'mBtnReverseCamera' and method 'onViewClick'");
    target.mBtnReverseCamera = Utils.castView(view, R.id.icon_reverse_camera, "field 'mBtnReverseCamera'", ImageView.class);
    iconReverseCameraView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.icon_gallery, "field 'mBtnGallery' and method 'onViewClick'");
    target.mBtnGallery = Utils.castView(view, R.id.icon_gallery, "field 'mBtnGallery'", ImageView.class);
    iconGalleryView = view;
    view.setOnClickListener(listener);
    target.seekBarBeauty = Utils.findRequiredViewAsType(source, R.id.seekbar_beauty, "field 'seekBarBeauty'", SeekBar.class);
    target.containerLine = Utils.findRequiredView(source, R.id.container_line, "field 'containerLine'");
    target.containerGroup = Utils.findRequiredView(source, R.id.container_group, "field 'containerGroup'");
    view = Utils.findRequiredView(source, R.id.tv_single, "field 'tvSigle' and method 'onViewClick'");
    target.tvSigle = Utils.castView(view, R.id.tv_single, "field 'tvSigle'", TextView.class);
    tvSingleView = view;
    view.setOnClickListener(listener);
    target.singleLine = Utils.findRequiredView(source, R.id.view_single_line, "field 'singleLine'");
    view = Utils.findRequiredView(source, R.id.tv_group, "field 'tvGroup' and method 'onViewClick'");
    target.tvGroup = Utils.castView(view, R.id.tv_group, "field 'tvGroup'", TextView.class);
    tvGroupView = view;
    view.setOnClickListener(listener);
    target.groupLine = Utils.findRequiredView(source, R.id.view_group_line, "field 'groupLine'");
    view = Utils.findRequiredView(source, R.id.icon_back, "field 'mBtnBack' and method 'onViewClick'");
    target.mBtnBack = Utils.castView(view, R.id.icon_back, "field 'mBtnBack'", ImageView.class);
    iconBackView = view;
    view.setOnClickListener(listener);
    // This id comes from another package's R class, so the layout must hold a view with that id.
    target.mLoadingView = Utils.findRequiredView(source, com.money.xy.R.id.iv_loading, "field 'mLoadingView'");
    // This button has a click handler but no field in the activity, so only this binding holds it.
    iconBeautyView = Utils.findRequiredView(source, R.id.icon_beauty, "method 'onViewClick'");
    iconBeautyView.setOnClickListener(listener);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakePhotoActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a failure further down still leaves the binding marked as done.
    this.target = null;

    target.topPannel = null;
    target.mCameraPreview = null;
    target.mTvUserTxt = null;
    target.mTvTip = null;
    target.mFrameLightTip = null;
    target.mBtnTakePhoto = null;
    target.mBtnFlash = null;
    target.mPureMask = null;
    target.mDashedCross = null;
    target.mCameraBg = null;
    target.mLayoutFaceScan = null;
    target.mLayoutFaceScanTop = null;
    target.mLayoutFaceScanLeft = null;
    target.mLayoutFaceScanRight = null;
    target.mMaskView = null;
    target.mBtnReverseCamera = null;
    target.mBtnGallery = null;
    target.seekBarBeauty = null;
    target.containerLine = null;
    target.containerGroup = null;
    target.tvSigle = null;
    target.singleLine = null;
    target.tvGroup = null;
    target.groupLine = null;
    target.mBtnBack = null;
    target.mLoadingView = null;

    // The views kept in this binding are used here because the activity's fields are already null.
    cameraPreviewView.setOnClickListener(null);
    cameraPreviewView = null;
    iconTakePhotoView.setOnClickListener(null);
    iconTakePhotoView = null;
    iconFlashView.setOnClickListener(null);
    iconFlashView = null;
    iconReverseCameraView.setOnClickListener(null);
    iconReverseCameraView = null;
    iconGalleryView.setOnClickListener(null);
    iconGalleryView = null;
    tvSingleView.setOnClickListener(null);
    tvSingleView = null;
    tvGroupView.setOnClickListener(null);
    tvGroupView = null;
    iconBackView.setOnClickListener(null);
    iconBackView = null;
    iconBeautyView.setOnClickListener(null);
    iconBeautyView = null;
  }
}
