/*
 * Shows the gender-swap result for a scanned face beside the original photo, built on the report
 * flow of BaseReportActivity. When the base class's isStatus(-1) check holds, the content stays
 * hidden behind a mask whose watch-ad button later runs loadResult; otherwise loadResult runs at
 * once. loadResult prefers a bundled model image that ModelRepository finds for the original path.
 * Failing that, it sends a server request built from resultBean's gender and ethnicity, or calls
 * loadFromPath when no resultBean exists yet. onFaceScanned fills resultBean and sends the
 * request, and showError displays the string it receives as the result image.
 */
package com.components;

import com.money.common.ui.widget.image.RoundImageView;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.ModelBean;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.bean.request.GenderSwapReportRequest;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.AppContext;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapDecoder;
import defaultpackage.SketchImageLoader;
import defaultpackage.Analytics;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.GenderSwapPresenter;
import defaultpackage.HairstyleCatalogBase;
import defaultpackage.ImageDecoder;
import defaultpackage.ModelRepository;
import defaultpackage.NetworkUtils;
import defaultpackage.StringErrorCallbacks;

import java.util.List;

public class GenderSwapReportActivity extends BaseReportActivity<FaceDetectBeanV4> implements StringErrorCallbacks
    .Callback {

    @BindView(R.id.img_original)
    RoundImageView          mImgOrignal;
    @BindView(R.id.img_gender)
    ImageView               mImgGender;
    @BindView(R.id.img_result)
    RoundImageView          mImgResult;
    @BindView(R.id.btn_back)
    ImageView               btnBack;
    @BindView(R.id.tv_share)
    TextView                mShareBtn;
    @BindView(R.id.tv_save)
    TextView                mSaveBtn;
    @BindView(com.money.xy.R.id.iv_loading)
    View                    mLoadingView;
    @BindView(R.id.cl_content)
    View                    mContentLayout;
    @BindView(R.id.layout_mask)
    ReportMaskLayout        mReportMaskLayout;
    @BindView(R.id.tv_gender_title)
    TextView                mTvGenderTitle;
    @BindView(R.id.org_img_border)
    View orgImgBorder;
    @BindView(com.money.xy.R.id.status_bar_view)
    View                    statusBarView;
    @BindView(R.id.title_bg)
    ImageView               titleBg;
    @BindView(com.money.xy.R.id.rl_title)
    RelativeLayout          rlTitle;
    @BindView(R.id.user_txt)
    FontTextView            userTxt;

    private GenderSwapPresenter presenter;
    private String              originalImagePath;
    private ModelBean           genderModel;
    private String              resultImagePath;
    private Bitmap              originalBitmap;

    /**
     * Packs the scan result, scan info, entry source, statistic prefix and lock flag into extras
     * under fixed string keys, then starts this activity from the given one.
     */
    public static void start(Activity activity, FaceDetectBeanV4 bean, ScanInfo scanInfo, String from, String
        statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(activity, GenderSwapReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", bean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        activity.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(com.money.xy.R.id.status_bar_view)
                .init();
    }

    @Override
    protected String getStatisticName() {
        return "GenderSwap";
    }

    @Override
    protected String getActionName() {
        return "ACTION_GENDER_SWITCH";
    }

    @Override
    protected String getShowEventName() {
        return "CommonResultShow";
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
    protected int getReportType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gender_swap_layout;
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        super.addPresenters(presenters);
        presenter = new GenderSwapPresenter(this);
        presenters.add(presenter);
    }

    @Override
    public void initData() {
        super.initData();
        mReportMaskLayout.setFixedDesc(true);
        mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAdClick);
        // Uses the first scanned image, if there is one, as the mask background.
        if (scanInfo != null && scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0) {
            Bitmap blurBitmap = BitmapFactory.decodeFile((String) scanInfo.getImgList().get(0));
            mReportMaskLayout.setBlurBitmap(blurBitmap);
        }
        // The content is set INVISIBLE rather than GONE, so it keeps its layout space. Share and
        // save stay hidden until a result is shown.
        if (isStatus(-1)) {
            mContentLayout.setVisibility(View.INVISIBLE);
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
        } else {
            adjustScrollViewTopMargin();
            loadResult();
        }
    }

    private void onWatchAdClick(View view) {
        // The event is logged before the network check, so taps made while offline are counted
        // too.
        Analytics.onEvent("GenderSwapWatched", new String[]{"FunctionEntrance", functionEntrance});
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getString(R.string.net_connect_error));
            return;
        }
        // The load is deferred through runDelayed with a DelayedTask instead of running inside the
        // click.
        runDelayed(new DelayedTask(1) {
            @Override
            public void run() {
                loadResult();
            }
        });
    }

    private void loadResult() {
        // scanInfo must be non-null here, unlike the guarded check in initData. With no images,
        // originalImagePath keeps its previous value, which is null on the first call, and that
        // value is still passed to findModel.
        if (scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0) {
            originalImagePath = (String) scanInfo.getImgList().get(0);
            originalBitmap = BitmapFactory.decodeFile((String) scanInfo.getImgList().get(0));
            mImgOrignal.setImageBitmap(originalBitmap);
        }
        genderModel = ModelRepository.getInstance().findModel(originalImagePath);
        if (genderModel != null) {
            // The displayed target is the opposite gender. A model gender of 0 picks the female
            // background and title and gives the original image the male border; any other value
            // picks the male ones and leaves the border unchanged.
            if (genderModel.getGender() == 0) {
                mImgGender.setImageResource(R.drawable.gender_swap_bg_female);
                mTvGenderTitle.setText(R.string.gender_title_female);
                orgImgBorder.setBackgroundResource(R.drawable.shape_circle_male);
            } else {
                mImgGender.setImageResource(R.drawable.gender_swap_bg_male);
                mTvGenderTitle.setText(R.string.gender_title_male);
            }
            // A bundled model needs no request, so the result shows immediately with share and
            // save enabled.
            mImgResult.setImageResource(genderModel.getResId());
            mContentLayout.setVisibility(View.VISIBLE);
            adjustScrollViewTopMargin();
            setViewVisible(mReportMaskLayout, false);
            setViewVisible(mShareBtn, true);
            setViewVisible(mSaveBtn, true);
        } else {
            if (resultBean != null) {
                // Gender strings are compared in lowercase, so "Male" and "MALE" both pick the
                // female target, and any other string picks the male one.
                if (TextUtils.equals(resultBean.getGender().toLowerCase(), "male")) {
                    mImgGender.setImageResource(R.drawable.gender_swap_bg_female);
                    mTvGenderTitle.setText(R.string.gender_title_female);
                    orgImgBorder.setBackgroundResource(R.drawable.shape_circle_male);
                } else {
                    mImgGender.setImageResource(R.drawable.gender_swap_bg_male);
                    mTvGenderTitle.setText(R.string.gender_title_male);
                }
                // The loading view stays visible until hideLoading runs, which showError does.
                showLoading();
                requestReport();
            } else {
                showLoading();
                // With no face data yet, the path goes to the base class's loadFromPath.
                // resultBean is built later in onFaceScanned, from a scan result.
                loadFromPath(originalImagePath);
            }
        }
    }

    private void requestReport() {
        // The request is built inside a Runnable given to ThreadPool.execute. Both branches send
        // lowercased ethnicity and sex with the Base64 picture; the second first encodes
        // originalImagePath into pic.
        ThreadPool.execute(new Runnable() {
            private String pic;

            @Override
            public void run() {
                if (!TextUtils.isEmpty(pic)) {
                    GenderSwapReportRequest request = new GenderSwapReportRequest();
                    request.setEthnicity(resultBean.getEthnicity().toLowerCase());
                    request.setPic(pic);
                    request.setSex(resultBean.getGender().toLowerCase());
                    presenter.submitReport(request);
                } else {
                    pic = HairstyleCatalogBase.encodeToBase64(originalImagePath);
                    GenderSwapReportRequest request = new GenderSwapReportRequest();
                    request.setEthnicity(resultBean.getEthnicity().toLowerCase());
                    request.setPic(pic);
                    request.setSex(resultBean.getGender().toLowerCase());
                    presenter.submitReport(request);
                }
            }
        });

    }

    @Override
    public void onFaceScanned(BaseFaceScanBean result) {
        super.onFaceScanned(result);
        // The cast throws unless the scan result is an AgeCameraFaceBean. Only gender and
        // ethnicity are copied into a new FaceDetectBeanV4, which replaces any earlier resultBean.
        AgeCameraFaceBean faceBean = (AgeCameraFaceBean) result;
        resultBean = new FaceDetectBeanV4();
        ((FaceDetectBeanV4) resultBean).gender = faceBean.getGender();
        ((FaceDetectBeanV4) resultBean).ethnicity = faceBean.getEthnicity();
        requestReport();
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        // Taps on save are ignored while the loading view is visible, so nothing is saved before a
        // result is shown.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        saveImage();
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareImage();
    }

    @Override
    protected Bitmap getShareBitmap() {
        // The share image is chosen in this order: the bundled model resource, then the result
        // path set in showError, then the original photo.
        if (genderModel != null) {
            return BitmapFactory.decodeResource(getResources(), genderModel.getResId());
        }
        if (!TextUtils.isEmpty(resultImagePath)) {
            return ImageDecoder.decode(resultImagePath);
        }
        return BitmapDecoder.decode(originalImagePath);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.gender_swap);
    }

    @Override
    protected String getReportTitle() {
        return getTitleText();
    }

    @Override
    String getFunctionName() {
        return "gender";
    }

    @Override
    protected void showSavedState() {
        if (mSaveBtn != null) {
            mSaveBtn.setText(R.string.saved);
        }
    }

    @Override
    public void showLoading() {
        // isLoading is updated even when mLoadingView is null; only the view change is skipped.
        isLoading = true;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String errorMessage) {
        hideLoading();
        // This reads resultBean's gender, so resultBean must be set before showError runs. The
        // mapping matches loadResult's, with "male" giving the female target.
        if (TextUtils.equals(resultBean.getGender().toLowerCase(), "male")) {
            mImgGender.setImageResource(R.drawable.gender_swap_bg_female);
            mTvGenderTitle.setText(R.string.gender_title_female);
            orgImgBorder.setBackgroundResource(R.drawable.shape_circle_male);
        } else {
            mImgGender.setImageResource(R.drawable.gender_swap_bg_male);
            mTvGenderTitle.setText(R.string.gender_title_male);
        }
        // The received string is kept as resultImagePath, which getShareBitmap decodes for
        // sharing, and is also displayed in mImgResult.
        resultImagePath = errorMessage;
        SketchImageLoader.display(AppContext.getContext(), errorMessage, mImgResult);
        adjustScrollViewTopMargin();
        mContentLayout.setVisibility(View.VISIBLE);
        setViewVisible(mReportMaskLayout, false);
        setViewVisible(mShareBtn, true);
        setViewVisible(mSaveBtn, true);
    }

    private void adjustScrollViewTopMargin() {
        // The cast requires scrollView's parent to be a ConstraintLayout. The margin is 88dp
        // converted to pixels, for example 264px where dpToPx scales by a density of 3.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(com.kwad.sdk.R.id.scrollView)
                .getLayoutParams();
        params.topMargin = DensityUtils.dpToPx(88f);
        findViewById(com.kwad.sdk.R.id.scrollView).setLayoutParams(params);
    }
}
