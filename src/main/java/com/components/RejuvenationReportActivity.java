/*
 * Shows a face photo turned into a child at one of three ages (3, 10 or 20) next to the original,
 * with a seek bar that cross-fades the two images. Tapping a menu entry calls selectType, which
 * shows a cached result file, shows the locked mask, or calls loadResult. loadEffectImage then
 * gets the image from a matched model's drawables, from a presenter request, or from a face scan
 * followed by a request. Answers reach showResult through onResult or onFaceScanned; showResult
 * caches the bitmap as a file per type and animates the seek bar. requestedType and selectedType
 * together drop answers for a type the user has already left.
 */
package com.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.bean.ModelBean;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.BasePresenter;
import defaultpackage.RecyclerItemClicker;
import defaultpackage.ImageDecoder;
import defaultpackage.NetworkUtils;
import defaultpackage.StyleItem;
import defaultpackage.AppPreferences;
import defaultpackage.ImageViewCallbacks;
import defaultpackage.ResultFactory;
import defaultpackage.ModelRepository;
import defaultpackage.RejuvenationPresenter;
import defaultpackage.FuncMenuAdapter;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.Analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：返老还童页面
 */
public class RejuvenationReportActivity extends BaseReportActivity<AgeCameraResultBean> implements ImageViewCallbacks.Callback {
    @BindView(com.money.xy.R.id.tv_title)
    FontTextView tvTitle;
    @BindView(com.evvemex.camera.R.id.effect_img)
    ImageView mIvEffect;
    @BindView(com.evvemex.camera.R.id.original_img)
    ImageView mIvOriginal;
    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;
    @BindView(com.evvemex.camera.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(com.evvemex.camera.R.id.tv_save)
    TextView mSaveBtn;
    @BindView(com.evvemex.camera.R.id.tv_share)
    TextView mShareBtn;
    @BindView(com.evvemex.camera.R.id.my_recyclerView)
    MyScrollRecyclerView mFuncRecyclerView;
    @BindView(com.evvemex.camera.R.id.seek_bar_progress)
    SeekBar mSeekBarProgress;
    /**
     * Model found for the original image path; when not null, results come from its bundled
     * drawables and no request is made.
     */
    private ModelBean modelBean;
    private RejuvenationPresenter presenter;
    private FuncMenuAdapter funcAdapter;
    private String gender;
    private String originalPath;
    /**
     * Menu entries in display order, so each entry's position is also its type index for
     * selectType.
     */
    private List<StyleItem> funcItems = new ArrayList<>();
    /**
     * Starts at -1 so that the first selectType(1) from initData is not skipped by the same-type
     * check.
     */
    private int selectedType = -1;  //当前类型，0:原图，1:3岁 2:10岁 3:20岁
    /** The type whose result was last asked for; an answer that comes after another choice is not shown. */
    private int requestedType;
    /**
     * Maps a type index to the absolute path of its saved result JPEG; showResult creates it on
     * first use, so it stays null until a result has been stored.
     */
    private SparseArray<String> resultPaths;
    /**
     * Save key for the current type, for example 童颜2 for type 2; it is null before any type is
     * chosen.
     */
    private String styleLabel;
    private ValueAnimator progressAnimator;
    /**
     * Set from showRewardAd's return value; while it is true the seek bar animation is held back,
     * and onResume starts it.
     */
    private boolean animationPaused;

    /**
     * Puts the result, scan info, entrance, statistic prefix and lock flag into extras under fixed
     * string keys and starts this activity from the given context.
     */
    public static void launch(Context context, AgeCameraResultBean result, ScanInfo scanInfo, String from, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, RejuvenationReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", result);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }


    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        super.addPresenters(presenters);
        presenter = new RejuvenationPresenter(this);
        presenters.add(presenter);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(com.money.xy.R.id.status_bar_view).init();
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(com.evvemex.camera.R.string.rejuvenation_shutter);
        // The first image in the scan list is taken as the original, and the same path drives the
        // model lookup, the menu thumbnail and every request.
        originalPath = scanInfo.getImgList().get(0);  //原图片路径
        modelBean = ModelRepository.getInstance().findModel(originalPath);
        setupFuncList();
        ImmersionBar.with(this).statusBarView(com.money.xy.R.id.status_bar_view).init();
        mReportMaskLayout.setFixedDesc(true);
        mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAdClick);
        if (scanInfo != null) {
            mReportMaskLayout.setBlurBitmap(BitmapFactory.decodeFile(scanInfo.getImgList().get(0)));
        }
        // Every progress change, whether from the user or from the animator in showResult, is
        // passed to the presenter together with the bar's maximum.
        mSeekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                presenter.onProgressChanged(progress, seekBar.getMax());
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
        // Opens on the 3-year type, which matches the entry marked selected in setupFuncList.
        selectType(1);
    }

    /**
     * Requires a network connection before the reward ad is shown; once the ad is done, the
     * DelayedTask reloads the result for whatever type is current.
     */
    private void onWatchAdClick(View v) {
        VdsAgent.lambdaOnClick(v);
        Analytics.onEvent("RejuvenationWatched", new String[]{"FunctionEntrance", functionEntrance});
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getString(com.evvemex.camera.R.string.net_connect_error));
            return;
        }
        animationPaused = showRewardAd(new DelayedTask(1) {
            @Override
            public void run() {
                loadResult();
            }
        });
    }

    private void setupFuncList() {
        funcItems.clear();
        // Entry 0 shows the original photo as its thumbnail and the others use drawables; only the
        // 3-year entry starts out selected.
        funcItems.add(new StyleItem(0, BitmapFactory.decodeFile(originalPath), "原图", false));
        funcItems.add(new StyleItem(com.evvemex.camera.R.drawable.ic_kid_3, null, "3岁的我", true));
        funcItems.add(new StyleItem(com.evvemex.camera.R.drawable.ic_kid_10, null, "10岁的我", false));
        funcItems.add(new StyleItem(com.evvemex.camera.R.drawable.ic_kid_20, null, "20岁的我", false));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFuncRecyclerView.setLayoutManager(layoutManager);
        funcAdapter = new FuncMenuAdapter(funcItems, this);
        mFuncRecyclerView.setAdapter(funcAdapter);
        funcAdapter.notifyDataSetChanged();
        // Gives each item 7dp on its right, and gives only the first item an extra 16dp on its
        // left, so the row starts inset from the screen edge.
        mFuncRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getLayoutManager().getPosition(view);
                int itemHorizontalMargin = DensityUtils.dp2px(7.0f);
                outRect.right = itemHorizontalMargin;
                if (position == 0) {
                    outRect.left = DensityUtils.dp2px(16.0f);
                }
            }
        });

        //处理item点击事件
        RecyclerItemClicker.addTo(mFuncRecyclerView).setOnItemClickListener(this::onFuncItemClick);
    }

    /**
     * Marks only the tapped entry as selected and redraws the menu before switching type; the
     * position is used directly as the type index.
     */
    private void onFuncItemClick(RecyclerView parent, View v, int position, long id) throws ParseException {
        for (StyleItem p : funcItems) {
            p.setSelected(false);
        }
        funcItems.get(position).setSelected(true);
        funcAdapter.notifyDataSetChanged();

        selectType(position);
    }

    /**
     * @param index 0-原图，1-3岁 2-10岁 3-20岁
     */
    private void selectType(int index) {
        // Tapping the current type again does nothing, so no reload or repeated request is made.
        if (selectedType == index) {
            return;
        }
        selectedType = index;
        // The label also serves as the save key, so each age keeps its own saved state in
        // savedRecords.
        styleLabel = "童颜" + index;
        switch (index) {
            case 0:
                showOriginalImage();
                setViewVisible(mSeekBarProgress, false);
                setViewVisible(mReportMaskLayout, false);
                mIvOriginal.setAlpha(1f);
                break;
            case 1:
            case 2:
            case 3:
                if (savedRecords.containsKey(styleLabel)) {
                    mSaveBtn.setText(com.evvemex.camera.R.string.saved);
                } else {
                    mSaveBtn.setText(com.evvemex.camera.R.string.save);
                }
                // A cached file for this type is shown at once, with the blend taken from the
                // bar's current position: progress 30 of max 100 gives the result alpha 0.3 and
                // the original alpha 0.7.
                if (null != resultPaths && !TextUtils.isEmpty(resultPaths.get(selectedType))) {
                    setViewVisible(mReportMaskLayout, false);
                    setViewVisible(mSeekBarProgress, true);
                    setViewVisible(mSaveBtn, true);
                    setViewVisible(mShareBtn, true);
                    Bitmap bitmap = BitmapFactory.decodeFile(resultPaths.get(selectedType));
                    mIvEffect.setImageBitmap(bitmap);
                    float alpha = (float) mSeekBarProgress.getProgress() / mSeekBarProgress.getMax();
                    mIvOriginal.setAlpha(1 - alpha);
                    mIvEffect.setAlpha(alpha);
                } else {
                    setViewVisible(mSeekBarProgress, false);
                    setViewVisible(mSaveBtn, false);
                    setViewVisible(mShareBtn, false);

                    // Types 1 to 3 are checked as lock indexes 0 to 2; a locked type shows the
                    // mask with its watch-ad button instead of loading.
                    if (isLockedType(index - 1)) {
                        setViewVisible(mReportMaskLayout, true);
                        setViewVisible(mSaveBtn, false);
                        setViewVisible(mShareBtn, false);
                    } else {
                        loadResult();
                    }
                }
                break;
        }
    }

    public void loadResult() {
        showOriginalImage();
        loadEffectImage();
    }

    /**
     * Picks the result source in this order: a matched model's bundled drawable with no network,
     * then a presenter request when a scan result already exists, and otherwise a face scan of the
     * original.
     */
    private void loadEffectImage() {
        if (modelBean != null) {
            //无需联网
            Bitmap bitmap = null;
            if (selectedType == 1) {
                bitmap = BitmapFactory.decodeResource(getResources(), modelBean.getPadding());
            } else if (selectedType == 2) {
                bitmap = BitmapFactory.decodeResource(getResources(), modelBean.getMargin());
            } else if (selectedType == 3) {
                bitmap = BitmapFactory.decodeResource(getResources(), modelBean.getRotation());
            }
            showResult(true, bitmap);
        } else {
            showLoading();
            if (result != null) {

                // sex 0 maps to male; 1 and any other value map to female.
                String gender = "female";
                if (result.sex == 0) {
                    gender = "male";
                } else if (1 == result.sex) {
                    gender = "female";
                }
                String race = result.ethnicity;
                int targetAge;
                // Type 1 asks for age 3 and type 3 for age 20; type 2, or any other value, asks
                // for 10.
                switch (selectedType) {
                    case 1:
                        targetAge = 3;
                        break;
                    case 3:
                        targetAge = 20;
                        break;
                    default:
                        targetAge = 10;
                        break;
                }
                // Recorded just before the request so that onResult can tell whether the answer
                // still matches the chosen type.
                requestedType = selectedType;
                presenter.requestAgeTransform(originalPath, gender, race, targetAge);
            } else {
                // With no scan result yet, the face is detected first; onFaceScanned below builds
                // result and sends the same age request.
                detectFace(originalPath);
            }
        }
    }

    private void showOriginalImage() {
        Bitmap bitmap = BitmapFactory.decodeFile(originalPath);
        mIvOriginal.setImageBitmap(bitmap);
    }


    @Override
    public void showLoading() {
        setLoading(true);

    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }

    /**
     * The loading flag set here is what makes onSaveClick ignore taps while a request is running.
     */
    private void setLoading(boolean on) {
        this.loading = on;
        if (on && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
        }
    }

    @OnClick(com.evvemex.camera.R.id.tv_save)
    public void onSaveClick() {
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
        if (selectedType == 0) {
            if (TextUtils.isEmpty(originalPath)) {
                return null;
            }
            return BitmapFactory.decodeFile(originalPath);
        }
        if (null == resultPaths) {
            return null;
        }
        if (TextUtils.isEmpty(resultPaths.get(selectedType))) {
            return null;
        }
        return BitmapFactory.decodeFile(resultPaths.get(selectedType));
    }

    @Override
    protected String getTitleText() {
        return getString(com.evvemex.camera.R.string.rejuvenation_shutter);
    }

    @Override
    protected String getSaveKey() {
        if (TextUtils.isEmpty(styleLabel)) {
            return getTitleText();
        }
        return styleLabel;
    }

    @Override
    protected void showSavedState() {
        if (null != this.mSaveBtn) {
            this.mSaveBtn.setText(com.evvemex.camera.R.string.saved);
        }
    }

    @Override
    public void onFaceScanned(BaseFaceScanBean bean) {
        super.onFaceScanned(bean);
        this.result = ResultFactory.create((AgeCameraFaceBean) bean, null);
        this.result.setType(9);
        int sex = this.result.sex;
        gender = "female";
        if (sex == 0) {
            gender = "male";
        }
        String race = this.result.ethnicity;
        int targetAge;
        switch (selectedType) {
            case 1:
                targetAge = 3;
                break;
            case 3:
                targetAge = 20;
                break;
            default:
                targetAge = 10;
                break;
        }
        requestedType = selectedType;
        presenter.requestAgeTransform(originalPath, gender, race, targetAge);
    }

    @Override
    public void onResult(boolean success, String data) {
        if (requestedType != selectedType) {
            hideLoading();
            return;
        }
        showResult(success, !TextUtils.isEmpty(data)?ImageDecoder.decode(data):null);
    }

    /**
     * Hides the spinner first in every case. On success a non-null bitmap is shown and written as
     * a full-quality JPEG, named by type, in the external cache. Its path is stored only if
     * compression succeeds, so a failed write leaves that type uncached and it loads again next
     * time.
     */
    public void showResult(boolean success, Bitmap bitmap) {
        hideLoading();
        if (success) {
            if (bitmap != null) {
                mIvEffect.setImageBitmap(bitmap);
                if (null == resultPaths) {
                    resultPaths = new SparseArray<>();
                }
                try {
                    File outputFile = new File(getExternalCacheDir(), "rej_result_" + selectedType);
                    try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                            resultPaths.put(selectedType, outputFile.getAbsolutePath());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mSeekBarProgress.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mSeekBarProgress, View.VISIBLE);
            // Sweeps the bar from 0 to its maximum over three seconds; each step goes through the
            // seek bar listener and fades from the original to the result.
            progressAnimator = ValueAnimator.ofInt(0, mSeekBarProgress.getMax());
            progressAnimator.setDuration(3000);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    mSeekBarProgress.setProgress(value);
                }
            });
            // While a reward ad is showing the animation waits, and onResume starts it.
            if (!animationPaused) {
                progressAnimator.start();
            }
            setViewVisible(mIvEffect, true);
            setViewVisible(mReportMaskLayout, false);
            setViewVisible(mShareBtn, true);
            setViewVisible(mSaveBtn, true);
            setViewVisible(mSeekBarProgress, true);
        } else {
            showToast("加载失败，请重试");
        }
    }

    @Override
    public ImageView getFirstImageView() {
        return mIvEffect;
    }

    @Override
    public ImageView getSecondImageView() {
        return mIvOriginal;
    }

    @Override
    public void finish() {
        reportPopupResults();
        super.finish();
    }

    /**
     * Logs each stored popup record once with success false and then clears it. The retention
     * record must split on & into exactly two parts; for example, 3&kid gives PopupShowCount 3 and
     * item kid, and a record of any other shape is cleared without being logged.
     */
    private void reportPopupResults() {
        String style = AppPreferences.getKidPopupStyle();
        if (!TextUtils.isEmpty(style)) {
            boolean firstIn = AppPreferences.isFirstIn();
            String firstInValue = null;
            if (firstIn) {
                firstInValue = "firstin";
            } else {
                firstInValue = "UnFirstin";
            }
            Analytics.onEvent("HomePageKidPopupResult", new String[]{"firstin", firstInValue, "success", "false"
                    , "dialogStyle", style});
            AppPreferences.setKidPopupStyle("");
        }

        String retentionResult = AppPreferences.getRetentionPopupInfo();
        if (!TextUtils.isEmpty(retentionResult)) {
            String[] split = retentionResult.split("&");
            if (split != null && split.length == 2) {
                Analytics.onEvent("APPExitRetentionPopupResult"
                        , new String[]{"PopupShowCount", split[0], "RetentionfunctionItem", split[1], "success", "false"});
            }
            AppPreferences.setRetentionPopupInfo("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animationPaused) {
            animationPaused = false;
            if (progressAnimator != null) {
                progressAnimator.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * The names and numbers below are fixed identifiers handed to the base class for events,
     * statistics and layout.
     */
    @Override
    protected String getShareEventName() {
        return "CommonResultShare";
    }

    @Override
    protected String getSaveEventName() {
        return "CommonResultSave";
    }

    @Override
    protected int getReportType() {
        return 2;
    }

    @Override
    String getFunctionName() {
        return "youngface";
    }

    @Override
    protected String getStatisticName() {
        return "Rejuvenation";
    }

    @Override
    protected String getActionName() {
        return "ACTION_REJUVENATION_SHUTTER";
    }

    @Override
    protected String getShowEventName() {
        return "CommonResultShow";
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_report_rejuvenation;
    }
}
