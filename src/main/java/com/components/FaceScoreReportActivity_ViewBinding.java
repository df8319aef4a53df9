/*
 * Connects FaceScoreReportActivity's fields and click handlers to the inflated layout. The
 * constructor first lets the base binding handle the parent's fields, then looks up each required
 * view by id, casting where a typed field needs it. It wires the save and share buttons to
 * onSaveClick and onShareClick through debouncing listeners. unbind reverses this by clearing
 * every field and both listeners, and it may run only once.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class FaceScoreReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Kept so unbind can clear the activity's fields. Null after unbind marks the bindings as
   * cleared.
   */
  private FaceScoreReportActivity target;

  /**
   * The button views are kept so unbind can detach their click listeners.
   */
  private View shareView;

  private View saveView;

  @UiThread
  public FaceScoreReportActivity_ViewBinding(final FaceScoreReportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id makes the lookup throw. The description string names the field in that error.
    target.mContentView = Utils.findRequiredView(source, R.id.constraintLayout, "field 'mContentView'");
    target.mLoadingView = Utils.findRequiredView(source, com.money.xy.R.id.iv_loading, "field 'mLoadingView'");
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNo'", TextView.class);
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", ImageView.class);
    target.ivTens = Utils.findRequiredViewAsType(source, R.id.iv_tens, "field 'ivTens'", ImageView.class);
    target.ivDigits = Utils.findRequiredViewAsType(source, R.id.iv_digits, "field 'ivDigits'", ImageView.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    target.ivNose = Utils.findRequiredViewAsType(source, R.id.iv_nose, "field 'ivNose'", ImageView.class);
    target.ivMouth = Utils.findRequiredViewAsType(source, R.id.iv_mouth, "field 'ivMouth'", ImageView.class);
    target.tvEyeScore = Utils.findRequiredViewAsType(source, R.id.tv_eye_score, "field 'tvEyeScore'", TextView.class);
    target.tvNoseScore = Utils.findRequiredViewAsType(source, R.id.tv_nose_score, "field 'tvNoseScore'", TextView.class);
    target.tvMouthScore = Utils.findRequiredViewAsType(source, R.id.tv_mouth_score, "field 'tvMouthScore'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.pbEye = Utils.findRequiredViewAsType(source, R.id.pb_eye, "field 'pbEye'", ProgressBar.class);
    target.pbNose = Utils.findRequiredViewAsType(source, R.id.pb_nose, "field 'pbNose'", ProgressBar.class);
    target.pbMouth = Utils.findRequiredViewAsType(source, R.id.pb_mouth, "field 'pbMouth'", ProgressBar.class);
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    // The view is looked up once and used for both the typed field and the click listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveView = view;
    // Butter Knife's debouncing listener drops clicks that follow too closely, so fast taps do not
    // save twice.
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
  }

  @Override
  public void unbind() {
    FaceScoreReportActivity target = this.target;
    // A second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mLoadingView = null;
    target.tvNo = null;
    target.mIvImg = null;
    target.ivTens = null;
    target.ivDigits = null;
    target.ivEye = null;
    target.ivNose = null;
    target.ivMouth = null;
    target.tvEyeScore = null;
    target.tvNoseScore = null;
    target.tvMouthScore = null;
    target.tvPercent = null;
    target.pbEye = null;
    target.pbNose = null;
    target.pbMouth = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    // Detaching the listeners stops the buttons from holding a reference to the activity after
    // unbind.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
