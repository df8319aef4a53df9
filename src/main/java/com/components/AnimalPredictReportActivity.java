/*
 * Shows an animal-prediction report. The activity loads face templates through its presenter and
 * makes sure a face outline and scale are available, taken from the launch intent, a face scan or
 * the base class. It then asks the presenter to predict and reveals the result with a slider that
 * cross-fades the effect image into the animal image. When the result is locked, a mask with a
 * watch-ad button stays up until a reward ad finishes and restarts the load. Shared flags record
 * whether templates arrived, whether the container has been measured, and whether the reveal
 * animation must wait for onResume.
 */
package com.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FaceTemplateBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.AdController;
import defaultpackage.Analytics;
import defaultpackage.AnimalPredictPresenter;
import defaultpackage.BasePresenter;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.FaceGridCallbacks;
import defaultpackage.NetworkUtils;
import defaultpackage.ResultFactory;

import java.util.List;

/**
 * Receives results from the presenter created in addPresenters, which is handed this activity.
 */
public class AnimalPredictReportActivity extends BaseReportActivity<AgeCameraResultBean>
        implements FaceGridCallbacks.Callback {

    @BindView(com.evvemex.camera.R.id.root_view)
    View mRootView;
    @BindView(com.money.xy.R.id.tv_title)
    FontTextView tvTitle;
    @BindView(com.evvemex.camera.R.id.seekbar)
    SeekBar seekBar;
    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;
    @BindView(com.evvemex.camera.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(com.evvemex.camera.R.id.tv_save)
    TextView mSaveBtn;
    @BindView(com.evvemex.camera.R.id.tv_share)
    TextView mShareBtn;
    @BindView(com.evvemex.camera.R.id.effect_img)
    ImageView mIvEffect;
    @BindView(com.evvemex.camera.R.id.animal_img)
    ImageView animalImg;
    @BindView(com.evvemex.camera.R.id.cl_content)
    ConstraintLayout container;
    @BindView(com.evvemex.camera.R.id.iv_human)
    ImageView ivHuman;
    @BindView(com.evvemex.camera.R.id.iv_animal)
    ImageView ivAnimal;
    @BindView(com.evvemex.camera.R.id.container_character)
    View containerCharacter;
    @BindView(com.evvemex.camera.R.id.tv_character_title)
    TextView tvCharacterTitle;
    @BindView(com.evvemex.camera.R.id.tv_character_content)
    TextView tvCharacterContent;

    /**
     * Face outline data. While it is null, bindResultData scans the image before predicting.
     */
    private CommonFaceBean faceData;
    /**
     * Scale passed to predict. It is 1.0 unless the intent, a face scan or onCommonFaceReady
     * supplies another value.
     */
    private float imgScale;
    /**
     * Set only by the reward-ad callback and consumed by the next setLoading call.
     */
    private boolean adUnlockPending;
    /**
     * Set when the reveal animation was deferred because the activity was paused. onResume clears
     * it and starts the animation.
     */
    private boolean pendingAnimation;
    private boolean paused;
    private AnimalPredictPresenter templateAdapter;
    /**
     * dataLoaded turns true once templates arrive. sizeReady turns true when both that and the
     * container measurement have happened, whichever comes last.
     */
    private boolean dataLoaded;
    private boolean sizeReady;
    private String imgPath;
    /**
     * Container width and height, filled after the first layout pass. Both are 0 until then.
     */
    private int[] containerSize;
    /**
     * Kept so onDestroy can cancel a running reveal animation.
     */
    private ValueAnimator progressAnimator;

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        super.addPresenters(presenters);
        // The presenter is given this activity as its callback and added to the list the base
        // class collects.
        templateAdapter = new AnimalPredictPresenter(this);
        presenters.add(templateAdapter);
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        faceData = getIntent().getParcelableExtra("EXTRA_KEY_COMMON");
        // Defaults to 1.0 when the caller supplied no scale.
        imgScale = getIntent().getFloatExtra("EXTRA_KEY_SCALE", 1.0f);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar ib = ImmersionBar.with(this);
        ib.statusBarView(com.money.xy.R.id.status_bar_view).init();
    }

    /**
     * The extra keys written here are the ones parseIntent and getShowEventName read back.
     * EXTRA_LOCK_FUN carries needWatchAd.
     */
    public static void start(Context context, CommonFaceBean faceBean, ScanInfo scanInfo, float imgScale,
                             String from, String statisticPrefix, boolean needWatchAd) {
        Intent intent = new Intent(context, AnimalPredictReportActivity.class);
        intent.putExtra("EXTRA_KEY_COMMON", faceBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_KEY_SCALE", imgScale);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", needWatchAd);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("动物预测");
        // Allocated before the post below, so the runnable and getColorArray share this same
        // array.
        containerSize = new int[2];
        mReportMaskLayout.setFixedDesc(true);
        mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAdClick);
        // The preview is set only when a result exists. It shows the first image of the result
        // list behind the mask, with a 12 dp value.
        if (result != null) {
            mReportMaskLayout.setStatisticInfo(imagePath, getAnalyticsName());
            mReportMaskLayout.setPreviewImage(BitmapFactory.decodeFile(result.getImgList().get(0)),
                    DensityUtils.dp2px(12));
        }

        // When locked, the mask is shown, the thumb gets the lock drawable, and the slider is
        // fixed at 130 and disabled. Otherwise the prediction load starts right away.
        if (isLocked(-1)) {
            onResultViewShown(mReportMaskLayout, true);
            seekBar.setThumb(getResources().getDrawable(com.evvemex.camera.R.drawable.thumb_animal_predict_lock));
            seekBar.setProgress(130);
            seekBar.setEnabled(false);
        } else {
            loadPredictImage();
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // ratio runs from 0 to 1 across the slider. At half of max, both images have alpha
                // 0.5 and scale 1.05. At max, the animal image is fully opaque at scale 1.1 and
                // the effect image is invisible.
                float ratio = ((float) progress / seekBar.getMax());
                mIvEffect.setAlpha(1 - ratio);
                animalImg.setAlpha(ratio);
                float scale = 1 + ratio * 0.1f;
                mIvEffect.setScaleX(scale);
                mIvEffect.setScaleY(scale);
                animalImg.setScaleX(scale);
                animalImg.setScaleY(scale);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });

        // Posting waits until the container has been laid out, so the width and height read here
        // are real rather than 0.
        mIvEffect.post(new Runnable() {
            @Override
            public void run() {
                containerSize[0] = container.getWidth();
                containerSize[1] = container.getHeight();
                // Marks the size ready only if templates have already arrived; otherwise
                // showFaceTemplates does it.
                if (!sizeReady && dataLoaded) {
                    sizeReady = true;
                }
            }
        });

        adjustTopMargin();
    }

    private void onWatchAdClick(View view) {
        VdsAgent.lambdaOnClick(view);
        Analytics.onEvent("AnimalPredictWatched", "FunctionEntrance", imagePath);
        // Without a connection no ad is requested and a toast is shown instead.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(com.evvemex.camera.R.string.net_connect_error));
            return;
        }
        showRewardAd(new DelayedTask(1) {
            @Override
            public void run() {
                // This flag makes setLoading defer the progress animation to onResume while the
                // activity is paused, instead of starting it at once.
                adUnlockPending = true;
                loadPredictImage();
            }
        });
    }

    private void adjustTopMargin() {
        // Places the scroll view below a 61 dp header plus the status bar. On a 3x screen with a
        // 72 px status bar that gives 183 + 72 = 255 px.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                findViewById(com.kwad.sdk.R.id.scrollView).getLayoutParams();
        params.topMargin = DensityUtils.dp2px(61) + ImmersionBar.getStatusBarHeight(this);
        findViewById(com.kwad.sdk.R.id.scrollView).setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the deferred-animation check, so setLoading calls from now on animate at
        // once.
        paused = false;
        if (pendingAnimation) {
            pendingAnimation = false;
            startProgressAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Takes the first image of the result and asks the presenter for templates. The flow continues
     * in showFaceTemplates.
     */
    public void loadPredictImage() {
        imgPath = result.getImgList().get(0);
        templateAdapter.loadTemplates();
    }

    @Override
    public void showFaceTemplates(List<FaceTemplateBean> list) {
        dataLoaded = true;
        // The container may have been measured first; in that case this call is the one that marks
        // the size ready.
        if (!sizeReady && containerSize[0] > 0) {
            sizeReady = true;
        }
        bindResultData();
    }

    private void bindResultData() {
        // imgPath is still empty when a face arrives before loadPredictImage has run, so it is
        // filled from the result here.
        if (TextUtils.isEmpty(imgPath)) {
            imgPath = result.getImgList().get(0);
        }

        // With face data the presenter predicts directly. Without it the image is scanned, and
        // onFaceScanned or onCommonFaceReady store a face and call this method again.
        if (faceData != null) {
            templateAdapter.predict(imgPath, faceData, imgScale);
        } else {
            showLoading();
            scanFace(imgPath);
        }
    }

    @Override
    public void onFaceScanned(BaseFaceScanBean baseFaceScanBean) {
        // The cast requires the scan to report an AgeCameraFaceBean; any other subtype throws
        // ClassCastException.
        AgeCameraFaceBean faceBean = (AgeCameraFaceBean) baseFaceScanBean;
        imgScale = faceBean.getImgScale();
        // The image scale is passed for both scale arguments.
        faceData = ResultFactory.createCommonFace(faceBean.getFaceContour(), faceBean.getRoll_angle(),
                faceBean.getImgScale(), faceBean.getImgScale());
        bindResultData();
    }

    @Override
    protected void onCommonFaceReady(CommonFaceBean commonFaceBean) {
        super.onCommonFaceReady(commonFaceBean);
        faceData = commonFaceBean;
        // Face data from the base class is used at scale 1.
        imgScale = 1;
        bindResultData();
    }

    @Override
    public void setLoading(boolean loading) {
        // After an ad unlock the animation waits until the activity is resumed if it is paused
        if (adUnlockPending) {
            adUnlockPending = false;
            if (paused) {
                pendingAnimation = true;
            } else {
                startProgressAnimation();
            }
        } else {
            startProgressAnimation();
        }
        // After the animation is started or deferred, the mask is hidden with getResult false,
        // which also logs the prefix plus GetResult event. The buttons, slider and labels are then
        // shown.
        onResultViewShown(mReportMaskLayout, false);
        mSaveBtn.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mSaveBtn, View.VISIBLE);
        mShareBtn.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mShareBtn, View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(seekBar, View.VISIBLE);
        ivHuman.setVisibility(View.VISIBLE);
        ivAnimal.setVisibility(View.VISIBLE);

        // The unlocked thumb replaces the lock thumb set in initData, and the slider accepts
        // touches again.
        seekBar.setThumb(getResources().getDrawable(com.evvemex.camera.R.drawable.thumb_animal_predict));
        seekBar.setEnabled(true);
    }

    private void startProgressAnimation() {
        // Drives the slider from 0 to max over 3000 ms. Each update passes through
        // onProgressChanged, so the effect image fades into the animal image.
        progressAnimator = ValueAnimator.ofInt(0, seekBar.getMax());
        progressAnimator.setDuration(3000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                seekBar.setProgress(progress);
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
    }


    @Override
    public ImageView getFirstImageView() {
        return mIvEffect;
    }

    @Override
    public ImageView getSecondImageView() {
        return animalImg;
    }

    /**
     * Returns the shared width and height array. Both entries are 0 until the container has been
     * laid out.
     */
    @Override
    public int[] getColorArray() {
        return containerSize;
    }

    @Override
    public void setSize(int genreText, int controlTypeText) {
        // Both arguments are used as string resource ids. If either is 0 or negative, the
        // character section keeps its current visibility. The title fills the character_title
        // format with the first string, and the content shows the second.
        if (genreText > 0 && controlTypeText > 0) {
            containerCharacter.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(containerCharacter, View.VISIBLE);
            String title = getString(com.evvemex.camera.R.string.character_title, getString(genreText));
            tvCharacterTitle.setText(title);
            tvCharacterContent.setText(controlTypeText);
        }
    }

    @Override
    public void showLoading() {
        setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoadingVisible(false);
    }

    private void setLoadingVisible(boolean loading) {
        this.loading = loading;
        // The loading flag is stored even when the view is absent; in that case nothing is shown
        // or hidden.
        if (!loading || mLoadingView == null) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
            }
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
        }
    }

    @OnClick(com.evvemex.camera.R.id.tv_save)
    public void onSaveClick() {
        // Saving is ignored while the loading flag is set.
        if (loading) {
            return;
        }
        saveImage();
    }

    @OnClick(com.evvemex.camera.R.id.tv_share)
    public void onShareClick() {
        shareImage();
    }

    @Override
    protected Bitmap getShareBitmap() {
        // Copies the container's drawing cache into a new bitmap of the container's size, then
        // frees the cache. If createBitmap throws, for instance because the container has zero
        // width, null is returned.
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(container.getDrawingCache(), 0, 0,
                    container.getWidth(), container.getHeight());
        } catch (Exception e) {
        }
        container.destroyDrawingCache();
        container.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected String getTitleText() {
        return "动物预测";
    }

    @Override
    protected int getReportType() {
        return 2;
    }

    @Override
    String getFunctionName() {
        return "AnimalPredict";
    }

    @Override
    protected String getStatisticName() {
        return "AnimalPredict";
    }

    @Override
    protected String getActionName() {
        return "ACTION_ANIMAL_PREDICT";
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
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_report_animal_predict;
    }

    @Override
    protected String getSelectedTemplateId() {
        // The slider position serves as the template id, so progress 75 gives "75".
        return String.valueOf(seekBar.getProgress());
    }

    @Override
    protected void showSavedState() {
        // The null check covers the button not being bound.
        if (mSaveBtn != null) {
            mSaveBtn.setText("已保存");
        }
    }

    @Override
    protected String getShowEventName() {
        // Only a launch without the lock flag, and with canShowAd2 false, reports AnimalPResult.
        // Any other combination reports AnimalPGetResult.
        if (!getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false)
                && !AdController.canShowAd2()) {
            return "AnimalPResult";
        } else {
            return "AnimalPGetResult";
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before the base teardown so no further updates reach the slider.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResultViewShown(View layout, boolean getResult) {
        super.onResultViewShown(layout, getResult);
        // With prefix X, the event is XResult when getResult is true (the locked path in initData)
        // and XGetResult when it is false (setLoading).
        Analytics.onEvent(getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX") + (getResult ? "" : "Get") + "Result",
                "FunctionEntrance", imagePath);
    }
}
