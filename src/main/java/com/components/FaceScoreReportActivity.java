/*
 * Shows a face-score report that either reveals its scores at once, when the launching intent sets
 * EXTRA_LOCK_FUN or AdController.canShowAd2() is true, or shows a blurred mask whose watch-ad
 * button starts loading. loadFaceModel picks where the part scores come from: a model from
 * ModelRepository, an existing result, or a scan started through the FaceScanPresenter, whose
 * showFaceScans callback builds the result and then fills the views. The eye, nose and mouth
 * scores are computed once and cached in fields, so the average, the digit images and the percent
 * text all agree. Sharing captures the content view over a fixed background and crops it to a
 * rounded rectangle.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.ModelBean;
import com.evvemex.camera.bean.face.BabyPredictResultBean;
import com.evvemex.camera.bean.face.BeautyContestFaceBean;
import com.evvemex.camera.bean.face.BeautyContestResultBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.FaceScanPresenter;
import defaultpackage.AdController;
import defaultpackage.BasePresenter;
import defaultpackage.BabyPredictCallbacks;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.ResultFactory;
import defaultpackage.ModelRepository;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.Analytics;

import java.util.List;

public class FaceScoreReportActivity extends BaseReportActivity<BeautyContestResultBean>
        implements BabyPredictCallbacks.Callback {

  @BindView(R.id.constraintLayout)
  View mContentView;
  @BindView(com.money.xy.R.id.iv_loading)
  View mLoadingView;
  @BindView(R.id.tv_num)
  TextView tvNo;
  @BindView(R.id.iv_img)
  ImageView mIvImg;
  @BindView(R.id.iv_tens)
  ImageView ivTens;
  @BindView(R.id.iv_digits)
  ImageView ivDigits;
  @BindView(R.id.iv_eye)
  ImageView ivEye;
  @BindView(R.id.iv_nose)
  ImageView ivNose;
  @BindView(R.id.iv_mouth)
  ImageView ivMouth;
  @BindView(R.id.tv_eye_score)
  TextView tvEyeScore;
  @BindView(R.id.tv_nose_score)
  TextView tvNoseScore;
  @BindView(R.id.tv_mouth_score)
  TextView tvMouthScore;
  @BindView(R.id.tv_percent)
  TextView tvPercent;
  @BindView(R.id.pb_eye)
  ProgressBar pbEye;
  @BindView(R.id.pb_nose)
  ProgressBar pbNose;
  @BindView(R.id.pb_mouth)
  ProgressBar pbMouth;
  @BindView(R.id.layout_mask)
  ReportMaskLayout mReportMaskLayout;
  @BindView(R.id.tv_save)
  TextView mSaveBtn;
  @BindView(R.id.tv_share)
  TextView mShareBtn;
  /**
   * Cached part scores, where zero means not computed yet. Each getter fills its field on first
   * read, and later reads return the same value.
   */
  private int eyeScore;
  private int noseScore;
  private int mouthScore;
  /**
   * Registered in addPresenters. Its startScan delivers results back through showFaceScans.
   */
  private FaceScanPresenter adController;
  /**
   * Set by loadFaceModel. While it is non-null, the part score getters draw random values from 80
   * to 97 instead of reading result.
   */
  private ModelBean faceModel;

  /**
   * Of these extras, this class reads back only EXTRA_LOCK_FUN, in initData and getShowEventName,
   * and EXTRA_STATISTIC_PREFIX, in setMaskVisible.
   */
  public static void start(Activity activity, BeautyContestResultBean result, ScanInfo scanInfo,
                           String from, String statisticPrefix, boolean isPaid) {
    Intent intent = new Intent(activity, FaceScoreReportActivity.class);
    intent.putExtra("EXTRA_KEY_RESULT", result);
    intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
    intent.putExtra("EXTRA_FROM", from);
    intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
    intent.putExtra("EXTRA_LOCK_FUN", isPaid);
    activity.startActivity(intent);
  }

  @Override
  protected void initImmersionBar() {
    ImmersionBar.with(this)
            .statusBarView(com.money.xy.R.id.status_bar_view)
            .init();
  }

  @Override
  protected void addPresenters(List<BasePresenter> presenters) {
    super.addPresenters(presenters);
    // Adding the presenter to the list passed in lets the base class manage it. It must exist
    // before loadFaceModel calls startScan.
    adController = new FaceScanPresenter(this, false, true);
    presenters.add(adController);
  }

  @Override
  public void initData() {
    super.initData();
    mReportMaskLayout.setFixedDesc(true);
    mReportMaskLayout.setWatchAdBtnOnClickListener(v -> onWatchAdClick(v));
    // The mask's score text and blurred background are set only when scan info exists, and the
    // blur uses the first image path.
    if (scanInfo != null) {
      mReportMaskLayout.setScore(scanInfoSource, getStatisticName());
      mReportMaskLayout
              .setBlurBitmap(BitmapFactory.decodeFile(scanInfo.getImgList().get(0)));
    }

    // In the unlocked case the buttons show and scores load at once. Otherwise the mask stays
    // until the watch-ad button is clicked.
    if (getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false) || AdController.canShowAd2()) {
      View saveView = findViewById(R.id.tv_save);
      saveView.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(saveView, View.VISIBLE);
      View shareView = findViewById(R.id.tv_share);
      shareView.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(shareView, View.VISIBLE);
      adjustScrollViewMargin();
      loadFaceModel();
    } else {
      setMaskVisible(mReportMaskLayout, true);
    }
  }

  /**
   * Without a network it shows an error and loads nothing. Otherwise loading runs later through a
   * DelayedTask, not inside the click.
   */
  private void onWatchAdClick(View view) {
    VdsAgent.lambdaOnClick(view);
    if (!NetworkUtils.isConnected()) {
      showError(getString(R.string.net_connect_error));
      return;
    }
    runDelayed(new DelayedTask(1) {
      @Override
      public void run() {
        loadFaceModel();
      }
    });
  }

  /**
   * The scores come from one of three sources, tried in order: a model found for the first image,
   * an existing result, or a new scan whose answer arrives in showFaceScans.
   */
  private void loadFaceModel() {
    faceModel = ModelRepository.getInstance()
            .loadModel(scanInfo.getImgList().get(0));
    if (faceModel != null) {
      Bitmap bitmap = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
      mIvImg.setImageBitmap(bitmap);
      updateScoreViews();
    } else {
      List<String> faceList = scanInfo.getImgList();
      if (faceList != null) {
        Bitmap bitmap = BitmapFactory.decodeFile(faceList.get(0));
        mIvImg.setImageBitmap(bitmap);
      }
      if (result != null) {
        updateScoreViews();
      } else {
        // The loading view stays until showFaceScans hides it. The same image path is passed as
        // both scan arguments.
        showLoading();
        adController.startScan(faceList.get(0), faceList.get(0));
      }
    }
  }

  /**
   * The score getters run here for the first time and fill the cached fields. After that the mask
   * is hidden and the save and share buttons are shown.
   */
  private void updateScoreViews() {
    // The number shown is random and differs on each call to this method.
    tvNo.setText(String.valueOf(generateRandomScore()));
    updateNumberImages();

    tvEyeScore.setText(getEyeScore() + "分");
    pbEye.setProgress(getEyeScore());

    tvNoseScore.setText(getNoseScore() + "分");
    pbNose.setProgress(getNoseScore());

    tvMouthScore.setText(getMouthScore() + "分");
    pbMouth.setProgress(getMouthScore());

    updatePercentText();
    setMaskVisible(mReportMaskLayout, false);
    adjustScrollViewMargin();
    View saveView = findViewById(R.id.tv_save);
    saveView.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(saveView, View.VISIBLE);
    View shareView = findViewById(R.id.tv_share);
    shareView.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(shareView, View.VISIBLE);
  }

  /**
   * Math.random returns a value from 0 up to but not including 1, so the result runs from 100000
   * to 199999. For example, 0.4567 gives 45670 + 100000 = 145670.
   */
  private int generateRandomScore() {
    double ram = Math.random();
    if (ram < 1.0d) {
      return (int) (ram * 100000) + 100000;
    }
    return (int) (ram * 10000) + 100000;
  }

  /**
   * The average is capped at 99 so it fits the two digit images. For example, an average of 87
   * shows ic_n8 then ic_n7. Any tens value outside 1 to 8 falls through to ic_n9.
   */
  private void updateNumberImages() {
    int score = Math.min(getAverageScore(), 99);
    switch (score / 10) {
      case 1:
        ivTens.setImageResource(R.drawable.ic_n1);
        break;
      case 2:
        ivTens.setImageResource(R.drawable.ic_n2);
        break;
      case 3:
        ivTens.setImageResource(R.drawable.ic_n3);
        break;
      case 4:
        ivTens.setImageResource(R.drawable.ic_n4);
        break;
      case 5:
        ivTens.setImageResource(R.drawable.ic_n5);
        break;
      case 6:
        ivTens.setImageResource(R.drawable.ic_n6);
        break;
      case 7:
        ivTens.setImageResource(R.drawable.ic_n7);
        break;
      case 8:
        ivTens.setImageResource(R.drawable.ic_n8);
        break;
      default:
        ivTens.setImageResource(R.drawable.ic_n9);
    }
    switch (score % 10) {
      case 0:
        ivDigits.setImageResource(R.drawable.ic_n0);
        break;
      case 1:
        ivDigits.setImageResource(R.drawable.ic_n1);
        break;
      case 2:
        ivDigits.setImageResource(R.drawable.ic_n2);
        break;
      case 3:
        ivDigits.setImageResource(R.drawable.ic_n3);
        break;
      case 4:
        ivDigits.setImageResource(R.drawable.ic_n4);
        break;
      case 5:
        ivDigits.setImageResource(R.drawable.ic_n5);
        break;
      case 6:
        ivDigits.setImageResource(R.drawable.ic_n6);
        break;
      case 7:
        ivDigits.setImageResource(R.drawable.ic_n7);
        break;
      case 8:
        ivDigits.setImageResource(R.drawable.ic_n8);
        break;
      default:
        ivDigits.setImageResource(R.drawable.ic_n9);
    }
  }

  /**
   * The percent is picked at random within a band set by the average. For example, an average of
   * 85 gives 70.1 plus up to 20. An average below 60 or above 100 keeps 80.0.
   */
  private void updatePercentText() {
    int score = getAverageScore();
    String percentNumber = "80.0";
    if (score >= 60 && score <= 69) {
      percentNumber = String.format("%.1f", 50.00d + Math.random() * 10);
    } else if (score >= 70 && score <= 79) {
      percentNumber = String.format("%.1f", 60.1d + Math.random() * 10);
    } else if (score >= 80 && score <= 89) {
      percentNumber = String.format("%.1f", 70.1d + Math.random() * 20);
    } else if (score >= 90 && score <= 100) {
      percentNumber = String.format("%.1f", 90.1d + Math.random() * 10);
    }
    tvPercent.setText(percentNumber + "%");
  }

  /**
   * Integer division truncates. For example, 88 + 90 + 79 = 257, and 257 / 3 gives 85.
   */
  private int getAverageScore() {
    return (getEyeScore() + getNoseScore() + getMouthScore()) / 3;
  }

  /**
   * On the model path the score is 80 to 97. Otherwise a rival value below 60 is replaced by 60 to
   * 69, and any value under 85 then gains 10. So a rival of 72 gives 82, a rival of 50 gives 70 to
   * 79, and a rival of 90 stays 90. Both paths give a nonzero score, so the cache is filled only
   * once. The result path needs result to be non-null.
   */
  private int getEyeScore() {
    if (eyeScore == 0) {
      if (faceModel != null) {
        eyeScore = (int) (80 + Math.random() * 18);
      } else {
        eyeScore = result.eyeRival < 60 ? (int) (60 + Math.random() * 10) :
                result.eyeRival;
        if (eyeScore < 85) {
          eyeScore += 10;
        }
      }
    }
    return eyeScore;
  }

  /**
   * Applies the same rule as getEyeScore to noseRival.
   */
  private int getNoseScore() {
    if (noseScore == 0) {
      if (faceModel != null) {
        noseScore = (int) (80 + Math.random() * 18);
      } else {
        noseScore = result.noseRival < 60 ? (int) (60 + Math.random() * 10) :
                result.noseRival;
        if (noseScore < 85) {
          noseScore += 10;
        }
      }
    }
    return noseScore;
  }

  /**
   * Applies the same rule as getEyeScore to mouthRival.
   */
  private int getMouthScore() {
    if (mouthScore == 0) {
      if (faceModel != null) {
        mouthScore = (int) (80 + Math.random() * 18);
      } else {
        mouthScore = result.mouthRival < 60 ? (int) (60 + Math.random() * 10) :
                result.mouthRival;
        if (mouthScore < 85) {
          mouthScore += 10;
        }
      }
    }
    return mouthScore;
  }

  /**
   * The background is swapped only for the capture and then put back.
   */
  @Override
  protected Bitmap getShareBitmap() {
    Drawable drawable = mContentView.getBackground();
    Bitmap capture = null;
    if (mContentView != null) {
      mContentView.setBackgroundResource(R.drawable.ic_bg_face_score);
      mContentView.setDrawingCacheEnabled(true);
      mContentView.buildDrawingCache();
      Bitmap bitmap = mContentView.getDrawingCache();
      // When the drawing cache gives no bitmap, the view is drawn by hand into a new bitmap of its
      // own size.
      if (bitmap == null) {
        bitmap = Bitmap.createBitmap(mContentView.getWidth(), mContentView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mContentView.draw(canvas);
      } else {
        // A mutable copy is taken because the drawing cache bitmap belongs to the view.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
      }
      capture = bitmap;
      mContentView.setBackground(drawable);
    }
    return roundCorners(capture);
  }

  /**
   * Crops 18dp from the left, 10dp from the top, and 18dp from the right and bottom. For example,
   * on a 1080x1920 bitmap at density 3, the crop starts at (54, 30) and is 972x1836. Pixels
   * outside the rounded rectangle are then cleared.
   */
  private Bitmap roundCorners(Bitmap originalBitmap) {
    int leftOffset = DensityUtils.dpToPx(18.0f);
    int upOffset = DensityUtils.dpToPx(10.0f);
    Bitmap bitmap = Bitmap.createBitmap(originalBitmap, leftOffset, upOffset,
            originalBitmap.getWidth() - leftOffset - DensityUtils.dpToPx(18.0f),
            originalBitmap.getHeight() - upOffset - DensityUtils.dpToPx(18.0f),
            new Matrix(), true);

    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
            Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

    canvas.drawRoundRect(new RectF(rect), 30, 30, paint);

    // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, which rounds
    // the corners with a 30px radius.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);

    return output;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_report_face_score;
  }

  @Override
  protected String getReportTitle() {
    return getString(R.string.faceScore);
  }

  @Override
  protected String getTitleText() {
    return getReportTitle();
  }

  @Override
  public void showLoading() {
    setLoadingVisible(true);
  }

  @Override
  public void hideLoading() {
    setLoadingVisible(false);
  }

  /**
   * isLoading is updated even when the loading view is null, and only the view change is skipped.
   */
  private void setLoadingVisible(boolean visible) {
    isLoading = visible;
    if (visible && mLoadingView != null) {
      mLoadingView.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
    } else if (mLoadingView != null) {
      mLoadingView.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
    }
  }

  @OnClick(R.id.tv_share)
  public void onShareClick() {
    share();
  }

  @OnClick(R.id.tv_save)
  public void onSaveClick() {
    save();
  }

  /**
   * Returns "FaceScoreResult" only in the locked case, when the mask is shown at start.
   */
  @Override
  protected String getShowEventName() {
    return !getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false) && !AdController
            .canShowAd2() ? "FaceScoreResult"
            : "FaceScoreGetResult";
  }

  @Override
  protected void onPrepare() {
  }

  @Override
  public void showPredictResult(BabyPredictResultBean resultBean) {

  }

  /**
   * The first list element is passed as both arguments. Any part score cached earlier is kept when
   * the views refresh.
   */
  @Override
  public void showFaceScans(List contestFaceBeanList) {
    result = ResultFactory
            .create((BeautyContestFaceBean) contestFaceBeanList.get(0),
                    (BeautyContestFaceBean) contestFaceBeanList.get(0));

    hideLoading();
    updateScoreViews();
  }

  @Override
  public void onScanStarted() {
  }

  /**
   * getResultState in this class always returns 2, so the no-face toast shows after every call.
   */
  @Override
  public void onLoadResult(boolean isError) {
    super.onLoadResult(isError);
    if (isWatchAdRequired(0)) {
      setMaskVisible(mReportMaskLayout, true);
    }
    if (getResultState() == 2) {
      ToastUtils.showToast(R.string.toast_no_face);
    }
  }

  /**
   * The layout params must be set back on the view for the 80dp top margin to apply.
   */
  private void adjustScrollViewMargin() {
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(com.kwad.sdk.R.id.scrollView)
            .getLayoutParams();
    params.topMargin = DensityUtils.dpToPx(80.0f);
    findViewById(com.kwad.sdk.R.id.scrollView).setLayoutParams(params);
  }

  /**
   * The tracked event name is the intent prefix plus "Result" when the mask is shown, or plus
   * "GetResult" when it is hidden. For example, the prefix X gives "XResult" or "XGetResult".
   */
  @Override
  protected void setMaskVisible(View mask, boolean isVisible) {
    super.setMaskVisible(mask, isVisible);
    Analytics.track(getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX") + (
            isVisible ? "" : "Get") + "Result", new String[]{"FunctionEntrance", scanInfoSource});
  }

  @Override
  String getFunctionName() {
    return "faceScore";
  }

  @Override
  protected String getActionName() {
    return "ACTION_FACE_SCORE";
  }

  @Override
  protected String getShareEventName() {
    return "FaceScoreShare";
  }

  @Override
  protected String getSaveEventName() {
    return "FaceScoreSave";
  }

  @Override
  protected String getStatisticName() {
    return "FaceScore";
  }

  /**
   * This is a fixed value, and onLoadResult compares against it.
   */
  @Override
  protected int getResultState() {
    return 2;
  }
}
