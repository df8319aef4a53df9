/*
 * Shows a "previous life" report for a scanned face image: loadReportData shows the first image
 * from scanBean, then asks PreviousLifePresenter for a prediction using the gender and ethnicity
 * in faceDetectBean, or calls requestFromServer when that bean is absent. onFaceScanSuccess builds
 * the bean from a scan result and issues the same request, and showResponse fills the text fields.
 * When saveShownById(-1) is true, a mask with a watch-ad button covers the report until that
 * button triggers loading. The response picture runs through a lookup filter and then a texture
 * filter on the io scheduler, and the result is displayed and kept for sharing.
 */
package com.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.response.PreviousLifeResponse;
import com.gyf.immersionbar.ImmersionBar;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageLookupFilter;
import com.ox.gpuimage.GPUImageTextureFilter;

import defaultpackage.AppContext;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapDecoder;
import io.reactivex.Observable;
import defaultpackage.DelayedTask;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import defaultpackage.ImageDecoder;
import defaultpackage.NetworkUtils;
import defaultpackage.PreviousLifeCallbacks;
import defaultpackage.PreviousLifePresenter;
import defaultpackage.SchedulerProvider;

import java.util.List;

public class PreviousLifeReportActivity extends BaseReportActivity<FaceDetectBeanV4> implements PreviousLifeCallbacks.Callback {

    @BindView(R.id.effect_img)
    ImageView mIvEffect;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.tv_life)
    TextView mTvLife;
    @BindView(R.id.tv_career)
    TextView mTvCareer;
    @BindView(R.id.profile_content)
    TextView mTvProfile;
    @BindView(R.id.lesson_content)
    TextView mTvLesson;
    @BindView(R.id.tv_share)
    TextView mShareBtn;
    @BindView(R.id.tv_save)
    TextView mSaveBtn;
    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;
    @BindView(com.money.xy.R.id.tv_title)
    FontTextView tvTitle;


    /**
     * Set in loadReportData from the first scan image; onFaceScanSuccess and the share fallback
     * read it, so they depend on loadReportData having run.
     */
    private String imagePath;

    /**
     * Filtered picture; stays null until filtering succeeds, which makes getShareBitmap fall back
     * to the original file.
     */
    private Bitmap bitmap;

    private PreviousLifePresenter presenter;

    /**
     * Holds the filter subscription so onDestroy can stop it.
     */
    private Disposable disposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_previous_life;
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        super.addPresenters(presenters);
        presenter = new PreviousLifePresenter(this);
        presenters.add(presenter);
    }

    @Override
    public void initData() {
        super.initData();

        tvTitle.setText(R.string.previous_life);

        ImmersionBar.with(this)
                .statusBarView(com.money.xy.R.id.status_bar_view)
                .init();

        mReportMaskLayout.setFixedDesc(true);
        mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAdClick);
        //设置一下背景图
        if (scanBean != null)
            mReportMaskLayout.setBlurBitmap(BitmapFactory.decodeFile(scanBean.getImgList().get(0)));

        // Masked state hides share and save as well; the report loads only after the watch-ad
        // path.
        if (saveShownById(-1)) {
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
        } else {
            loadReportData();
        }
    }

    /**
     * Without network only a toast is shown and the mask stays up.
     */
    private void onWatchAdClick(View v) {
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getString(R.string.net_connect_error));
            return;
        }

        runDelayed(new DelayedTask(1) {
            @Override
            public void run() {
                loadReportData();
            }
        });
    }

    private void loadReportData() {
        imagePath = scanBean.getImgList().get(0);
        showEffectImage();

        // Placeholders remain until showResponse fills in the response text.
        mTvProfile.setText("---");
        mTvLesson.setText("---");

        showLoading();

        // With face data from the parent, the prediction is requested directly; otherwise
        // requestFromServer is called with the same image.
        if (faceDetectBean != null) {
            presenter.requestPrediction(imagePath, faceDetectBean.gender, faceDetectBean.ethnicity);
        } else {
            requestFromServer(imagePath);
        }
    }

    private void showEffectImage() {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        mIvEffect.setImageBitmap(bitmap);
    }

    @Override
    public void onFaceScanSuccess(BaseFaceScanBean baseFaceScanBean) {
        super.onFaceScanSuccess(baseFaceScanBean);
        // Throws ClassCastException if the scan result is any other BaseFaceScanBean subtype.
        AgeCameraFaceBean faceBean = (AgeCameraFaceBean) baseFaceScanBean;
        faceDetectBean = new FaceDetectBeanV4();
        faceDetectBean.gender = faceBean.getGender();
        faceDetectBean.ethnicity = faceBean.getEthnicity();
        faceDetectBean.setLandMark(faceBean.getFaceContour());
        presenter.requestPrediction(imagePath, faceDetectBean.gender, faceDetectBean.ethnicity);
    }

    @Override
    public void showResponse(PreviousLifeResponse response) {
        hideLoading();

        // A null response only hides the loading view; the mask stays and the placeholders remain.
        if (response != null) {
            // Text fields are filled right away while the picture is filtered in the background
            // and replaces the effect image later.
            Bitmap bitmap = ImageDecoder.decodeImage(response.getPic());
            applyFilters(bitmap);

            mTvBirthday.setText(response.getBirth());
            mTvLife.setText(response.getLifetime());
            mTvCareer.setText(response.getProfession());
            mTvProfile.setText(response.getExperience());
            mTvLesson.setText(response.getJourney());

            showResultViews();
        }
    }

    private void applyFilters(Bitmap bitmap) {
        // With no decodable picture, the effect view keeps the original scan image.
        if (bitmap == null) return;
        disposable = Observable.just(bitmap)
                .subscribeOn(SchedulerProvider.getInstance().io())
                //叠加滤镜 A(source1)->source2

                .map(new Function<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap apply(Bitmap tempBm) throws Exception {
                        //nature source ->A
                        GPUImageLookupFilter filter1 = new GPUImageLookupFilter();
                        // Lookup pass using drawable source1; its output is the input of the
                        // texture pass below, so the two steps must stay in this order.
                        filter1.setBitmap(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.source1));

                        Bitmap tempBmSource1 = GPUImage.getBitmapForFilter(tempBm, filter1);

                        //texture A -> B
                        GPUImageTextureFilter filter = new GPUImageTextureFilter();

                        Bitmap bitmapSource2 = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.source2);

                        filter.setBitmap(bitmapSource2);

                        Bitmap tempBm1 = GPUImage.getBitmapForFilter(tempBmSource1, filter);

                        return tempBm1;
                    }
                })
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe(this::showFilteredBitmap, throwable -> {
                    // Keep the original image when filtering fails.
                });

    }

    private void showFilteredBitmap(Bitmap bitmap) throws Exception {
        this.bitmap = bitmap;
        mIvEffect.setImageBitmap(bitmap);
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        saveReport();
    }


    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareReport();
    }

    @Override
    protected Bitmap getShareBitmap() {
        // Shares a mutable ARGB_8888 copy of the filtered picture, or decodes the original file
        // when filtering has not finished or failed.
        return bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : BitmapDecoder.decodeFile(imagePath);
    }

    @Override
    protected String getReportTitle() {
        return getResources().getString(R.string.previous_life);
    }

    @Override
    protected String getShareTitle() {
        return getReportTitle();
    }

    @Override
    public void showLoading() {
        // Keeps the parent's isLoading flag in step with the spinner; the null check covers calls
        // after the view is unbound.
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
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending filter job so showFilteredBitmap does not run after destroy.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Switches to the finished report: shows the scroll view, hides the ad container and mask, and
     * enables share and save.
     */
    private void showResultViews() {
        findViewById(com.kwad.sdk.R.id.scrollView).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_ad_container).setVisibility(View.GONE);
        setViewVisible(mReportMaskLayout, false);
        setViewVisible(mShareBtn, true);
        setViewVisible(mSaveBtn, true);
    }


    /**
     * 功能 name
     */
    @Override
    String getFunctionName() {
        // Fixed names returned to the parent report class for its statistics and navigation.
        return "Pastlife";
    }

    /**
     * 分类 name
     */
    @Override
    protected String getStatKey() {
        return "previousLife";
    }

    /**
     * 跳转到本界面action
     */
    @Override
    protected String getActionName() {
        return "ACTION_PREVIOUS_LIFE";
    }

    /**
     * 进入结果页 事件name
     */
    @Override
    protected String getShowEventName() {
        return "CommonResultShow";
    }

    /**
     * 点击分享事件name
     */
    @Override
    protected String getShareEventName() {
        return "CommonResultShare";
    }

    /**
     * 点击保存事件name
     */
    @Override
    protected String getSaveEventName() {
        return "CommonResultSave";
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected int getResultType() {
        return 2;
    }

}
