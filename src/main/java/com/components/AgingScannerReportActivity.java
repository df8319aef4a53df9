/*
 * Report screen for the aging-scanner function on one face photo. When the function is locked,
 * initData shows only the mask. The mask's watch-ad button plays a reward video whose completion
 * task calls loadImage. loadImage decodes the first image of scanInfo and either draws an existing
 * face result or shows loading and runs face detection, whose callback onDetectResult builds the
 * result and draws it. Drawing sizes the effect view to the bitmap's aspect ratio, hides the mask
 * and shows the save and share buttons.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.bean.face.FaceDetectRectBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.Analytics;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapDecoder;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.NetworkUtils;

import java.util.List;

public class AgingScannerReportActivity extends BaseReportActivity<FaceDetectRectBean> {
   @BindView(com.evvemex.camera.R.id.effect_img)
   AgingScannerView mIvEffect;
   @BindView(com.money.xy.R.id.tv_title)
   FontTextView tvTitle;
   @BindView(com.money.xy.R.id.iv_loading)
   View mLoadingView;
   @BindView(com.evvemex.camera.R.id.tv_share)
   TextView mShareBtn;
   @BindView(com.evvemex.camera.R.id.tv_save)
   TextView mSaveBtn;
   @BindView(com.evvemex.camera.R.id.layout_mask)
   ReportMaskLayout mReportMaskLayout;

   /**
    * Decoded from imagePath on every loadImage; it is drawn into the effect view and used to size
    * it.
    */
   private Bitmap resultBitmap;
   private String imagePath;

   /**
    * Passes every argument as an Intent extra; these key names are the contract with whatever
    * reads them, and ignoreAd travels as EXTRA_LOCK_FUN.
    */
   public static void start(Context context, FaceDetectRectBean resultBean, ScanInfo scanInfo, String from,
                            String statisticPrefix, boolean ignoreAd) {
      Intent intent = new Intent(context, AgingScannerReportActivity.class);
      intent.putExtra("EXTRA_KEY_RESULT", resultBean);
      intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
      intent.putExtra("EXTRA_FROM", from);
      intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
      intent.putExtra("EXTRA_LOCK_FUN", ignoreAd);
      context.startActivity(intent);
   }

   @Override
   protected void addPresenters(List<BasePresenter> adList) {
      super.addPresenters(adList);
   }

   @Override
   protected void initImmersionBar() {
      ImmersionBar.with(this)
              .statusBarView(com.money.xy.R.id.status_bar_view)
              .init();
   }

   @Override
   public void initData() {
      super.initData();
      tvTitle.setText(com.evvemex.camera.R.string.aging_scanner);
      mReportMaskLayout.setFixedDesc(true);
      mReportMaskLayout.setWatchAdBtnOnClickListener(view -> onWatchAdClick(view));
      // The blurred preview under the mask uses the same first image that loadImage later decodes.
      if (scanInfo != null) {
         mReportMaskLayout.setBlurBitmap(BitmapFactory.decodeFile(scanInfo.getImgList().get(0)));
      }
      // -1 is passed to the base class's lock check; when locked, share and save stay hidden until
      // showEffectResult runs.
      if (isFunctionLocked(-1)) {
         setVisible(mReportMaskLayout, true);
         setVisible(mShareBtn, false);
         setVisible(mSaveBtn, false);
      } else {
         adjustTopMargin();
         loadImage();
      }
   }

   private void onWatchAdClick(View view) {
      VdsAgent.lambdaOnClick(view);
      Analytics.onEvent("AgeRecognitionWatched", new String[]{"FunctionEntrance", from});
      // Without a connection only a toast appears and no video starts.
      if (!NetworkUtils.isConnected()) {
         showToast(getString(com.evvemex.camera.R.string.net_connect_error));
         return;
      }

      watchRewardVideo(new DelayedTask(1) {
         @Override
         public void run() {
            loadImage();
         }
      });
   }

   public void loadImage() {
      // Precondition: scanInfo is non-null and holds at least one image path, otherwise this line
      // throws.
      imagePath = scanInfo.getImgList().get(0);
      decodeResultBitmap();
      // A result passed in at start skips detection; otherwise detection runs on the same path,
      // and onDetectResult finishes the drawing.
      if (resultBean != null) {
         showEffectResult();
      } else {
         showLoading();
         detectFace(imagePath);
      }
   }

   private void showEffectResult() {
      mIvEffect.setBitmap(resultBitmap);
      mIvEffect.setFaceBeans(resultBean.getList());
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIvEffect.getLayoutParams();
      // Scales the bitmap height to the view's current width. For a 1080-pixel-wide view and a
      // 720x960 bitmap, 1080/720 = 1.5, and 1.5 * 960 gives a height of 1440. The float cast
      // avoids integer division.
      layoutParams.height = (int) (((float) mIvEffect.getWidth() / resultBitmap.getWidth()) * resultBitmap.getHeight());
      // Clearing dimensionRatio lets the explicit height take effect instead of the layout's ratio
      // constraint.
      layoutParams.dimensionRatio = "";
      mIvEffect.setLayoutParams(layoutParams);

      adjustTopMargin();
      setVisible(mReportMaskLayout, false);
      setVisible(mShareBtn, true);
      setVisible(mSaveBtn, true);
   }

   private void decodeResultBitmap() {
      resultBitmap = BitmapFactory.decodeFile(imagePath);
   }

   @Override
   public void showLoading() {
      setLoadingVisible(true);
   }

   @Override
   public void hideLoading() {
      setLoadingVisible(false);
   }

   private void setLoadingVisible(boolean visible) {
      // isLoading is set even when the view is absent, so onSaveClick still ignores taps while
      // loading.
      isLoading = visible;
      if (visible && mLoadingView != null) {
         mLoadingView.setVisibility(View.VISIBLE);
         VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
      } else if (mLoadingView != null) {
         mLoadingView.setVisibility(View.GONE);
         VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
      }
   }

   @Override
   protected int getReportType() {
      return 2;
   }

   @OnClick(com.evvemex.camera.R.id.tv_save)
   public void onSaveClick() {
      if (isLoading) {
         return;
      }
      saveResult();
   }

   @OnClick(com.evvemex.camera.R.id.tv_share)
   public void onShareClick() {
      shareResult();
   }


   @Override
   protected Bitmap getShareBitmap() {
      // Prefers the bitmap held by the effect view, and otherwise decodes the original photo from
      // imagePath.
      if (mIvEffect.getReusltBitmap() != null) {
         return mIvEffect.getReusltBitmap();
      } else {
         return BitmapDecoder.decode(imagePath);
      }
   }

   @Override
   protected String getReportTitle() {
      return getString(com.evvemex.camera.R.string.aging_scanner);
   }

   @Override
   protected String getTitleText() {
      return getReportTitle();
   }

   @Override
   protected void showSavedState() {
      if (mSaveBtn != null) {
         mSaveBtn.setText(com.evvemex.camera.R.string.saved);
      }
   }

   @Override
   String getFunctionName() {
      return "AgeRecognition";
   }

   @Override
   public void onDetectResult(List result) {
      // Replaces any previous result with the detected list, then hides loading before drawing.
      resultBean = new FaceDetectRectBean();
      resultBean.setList(result);
      hideLoading();
      showEffectResult();
   }

   private void adjustTopMargin() {
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(com.kwad.sdk.R.id.scrollView).getLayoutParams();
      // With a 24-pixel status bar, the top margin is dp2px(61) + 24, which keeps the scroll view
      // 61dp below the status bar.
      layoutParams.topMargin = DensityUtils.dp2px(61.0F) + ImmersionBar.getStatusBarHeight(this);
      findViewById(com.kwad.sdk.R.id.scrollView).setLayoutParams(layoutParams);
   }

   @Override
   protected String getShareEventName() {
      return "CommonResultShare";
   }

   @Override
   protected String getSaveEventName() {
      return "CommonResultSave";
   }

   @Override
   protected String getStatisticName() {
      return "AgeRecognition";
   }

   @Override
   protected String getActionName() {
      return "ACTION_AGING_SCANNER";
   }

   @Override
   protected String getShowEventName() {
      return "CommonResultShow";
   }
   @Override
   public int getLayoutId() {
      return com.evvemex.camera.R.layout.activity_report_aging_scanner;
   }
}
