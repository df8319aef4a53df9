/*
 * Shows a face photo as a youth report with five tabs: the original photo, a style-transfer
 * result, and three variants made by running that result through a colour lookup filter and a
 * texture overlay. Each tab index points to one view in filterViews and one path in filterPaths.
 * Index 0 is the source photo, and indexes 1 to 4 stay empty until their image is queued for
 * writing under PhotoStorage.photoDir. The style result comes from a bundled resource when
 * ModelRepository holds a model for the photo. Otherwise StylePresenter supplies it through
 * onResult, after a face scan when no result bean exists yet. Without the lock-fun extra or an ad
 * unlock nothing loads at start, and the mask's watch-ad button reruns the load after a reward ad.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.bean.ModelBean;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.FaceDetectRectBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.money.common.utils.thread.ThreadPool;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageLookupFilter;
import com.ox.gpuimage.GPUImageTextureFilter;

import defaultpackage.BasePresenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.ImageDecoder;
import defaultpackage.PhotoStorage;
import defaultpackage.NetworkUtils;
import defaultpackage.BitmapDecoder;
import defaultpackage.AppPreferences;
import defaultpackage.ResultCallbacks2;
import defaultpackage.ResultFactory;
import defaultpackage.ModelRepository;
import defaultpackage.StylePresenter;
import defaultpackage.AdController;
import defaultpackage.AppContext;
import defaultpackage.DelayedTask;
import defaultpackage.Analytics;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

public class YouthReportActivity extends BaseReportActivity<AgeCameraResultBean> implements ResultCallbacks2.Callback {

    @BindView(com.evvemex.camera.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(com.money.xy.R.id.tv_title)
    FontTextView tvTitle;

    @BindView(com.evvemex.camera.R.id.effect_img)
    ImageView mEffectImageView;

    /**
     * One view per tab, indexed like filterPaths and selectedIndex: 0 for the original, 1 for the
     * style result, 2 to 4 for the lookup variants.
     */
    private ImageView[] filterViews;
    private StylePresenter stylePresenter;

    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;

    private String selectedTag;
    private String imagePath;
    /**
     * Last path handed out by getFilterPath; every saveFilterImage call overwrites it.
     */
    private String filterSavePath;
    private ModelBean modelBean;
    /**
     * Path per tab, where an empty string marks an image not made yet; an entry is set as soon as
     * its write is queued, before the file exists.
     */
    private String[] filterPaths;

    /**
     * Subscription of the latest lookup-filter job, disposed in onDestroy so its callback does not
     * reach the views after the activity is gone.
     */
    private Disposable disposable;
    /**
     * Starts at 1, so the style-result tab is the initial selection.
     */
    private int selectedIndex = 1;

    @BindView(com.evvemex.camera.R.id.tv_save)
    TextView mSaveBtn;
    @BindView(com.evvemex.camera.R.id.tv_share)
    TextView mShareBtn;

    @Override
    String getFunctionName() {
        return "youth";
    }

    @Override
    protected String getStatisticName() {
        return "Youth";
    }

    /**
     * Launches the report; lockFun true lets initData load the result at once instead of waiting
     * for an ad.
     */
    public static void start(Context context, FaceDetectRectBean bean, ScanInfo scanInfo, String from, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, YouthReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", bean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_report_youth;
    }

    @Override
    protected String getActionName() {
        return "ACTION_YOUTH";
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        super.addPresenters(presenters);
        stylePresenter = new StylePresenter(this);
        presenters.add(stylePresenter);
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        // Requires super.parseIntent to have set scanInfo with at least one image; the first image
        // is the photo every tab is built from.
        imagePath = scanInfo.getImgList().get(0);
    }

    @Override
    public void initData() {
        super.initData();

        tvTitle.setText(com.evvemex.camera.R.string.youth);

        filterViews = new ImageView[5];
        filterViews[0] = (ImageView) findViewById(com.evvemex.camera.R.id.iv_now);
        filterViews[1] = (ImageView) findViewById(com.evvemex.camera.R.id.iv_filter1);
        filterViews[2] = (ImageView) findViewById(com.evvemex.camera.R.id.iv_filter2);
        filterViews[3] = (ImageView) findViewById(com.evvemex.camera.R.id.iv_filter3);
        filterViews[4] = (ImageView) findViewById(com.evvemex.camera.R.id.iv_filter4);

        // Slot 0 holds the source photo, so the original tab and sharing can read it like any
        // generated image.
        filterPaths = new String[]{
                imagePath,
                "",
                "",
                "",
                ""
        };

        mReportMaskLayout.setFixedDesc(true);
        mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAdClick);

        if (scanInfo != null) {
            mReportMaskLayout.setEntranceInfo(functionEntrance, getStatisticName());
            mReportMaskLayout.setBlurBitmap(BitmapFactory.decodeFile(imagePath));
        }

        // With the lock-fun extra or a recorded ad unlock, the style result loads right away;
        // otherwise only the locked entrance event is sent and loading waits for onWatchAdClick.
        if (getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false) || AdController.isUnlocked()) {
            reloadResult();
        } else {
            trackEntranceClick(mReportMaskLayout, true);
        }

        // The original photo is shown first and stays until a generated image replaces it.
        showImagePreview();

        onFilter1Click();
    }

    private void onWatchAdClick(View v) {
        // The offline check only applies while the original tab is selected; other tabs go
        // straight to the ad.
        if (selectedIndex == 0 && !NetworkUtils.isNetworkAvailable()) {
            showToast(getString(com.evvemex.camera.R.string.net_connect_error));
            return;
        }
        // After the reward ad the load reruns for whatever tab is selected at that time.
        showRewardAd(new DelayedTask(1) {
            @Override
            public void run() {
                reloadResult();
            }
        });
    }

    private void reloadResult() {
        // 上传或者使用缓存加载
        applyModelEffect();
    }

    private void showImagePreview() {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        mEffectImageView.setImageBitmap(bitmap);
    }

    /**
     * Builds the image for the selected tab. With a cached model the style result comes from a
     * bundled resource; without one a request goes to StylePresenter and the answer arrives in
     * onResult.
     */
    private void applyModelEffect() {
        modelBean = ModelRepository.getInstance().findModel(imagePath);
        if (modelBean != null) {
            if (selectedIndex == 1) {
                // The model's getOffsetY value is used as a drawable resource id for the
                // style-result image.
                mEffectImageView.setImageResource(modelBean.getOffsetY());
                saveFilterImage(BitmapFactory.decodeResource(getResources(), modelBean.getOffsetY()), selectedIndex);

                trackEntranceClick(mReportMaskLayout, false);

                mSaveBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.VISIBLE);

                hideLoading();
            } else if (selectedIndex > 1) {
                // Lookup variants are built from the style result, so slot 1 is filled first when
                // it is still empty.
                if (filterPaths[1].isEmpty()) {
                    saveFilterImage(BitmapFactory.decodeResource(getResources(), modelBean.getOffsetY()), 1);
                }
                // saveFilterImage writes on a background thread, so the decode of slot 1 runs on
                // the pool one second later.
                ThreadPool.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyLookupFilters(BitmapFactory.decodeFile(filterPaths[1]));
                    }
                }, 1000L);
            }
        } else {
            showLoading();
            if (selectedIndex == 1) {
                requestStyleTransfer();
            } else if (selectedIndex > 1) {
                // No style result yet, so onResult is told to run the lookup filters once it
                // delivers one.
                if (filterPaths[1].isEmpty()) {
                    pendingFilterApply = true;
                    requestStyleTransfer();
                } else {
                    // The style result is already stored, so only the lookup filters run.
                    Bitmap bitmap = BitmapFactory.decodeFile(filterPaths[1]);
                    applyLookupFilters(bitmap);
                }
            }
        }
    }

    /**
     * Needs a result bean for sex and ethnicity; without one a face scan runs first, and
     * onFaceScanned makes the same request.
     */
    private void requestStyleTransfer() {
        if (resultBean != null) {
            // Sex 0 maps to male, and every other value, 1 included, maps to female.
            String sex = "female";
            if (((AgeCameraResultBean) resultBean).sex == 0) {
                sex = "male";
            } else if (1 == ((AgeCameraResultBean) resultBean).sex) {
                sex = "female";
            }
            String ethnicity = ((AgeCameraResultBean) resultBean).ethnicity;
            stylePresenter.requestStyle(imagePath, sex, ethnicity);
        } else {
            startFaceScan(imagePath);
        }
    }

    /**
     * Runs the lookup and texture filters on the io scheduler and hands the bitmap back on the
     * main thread. A null bitmap, such as a slot-1 file that failed to decode, starts nothing and
     * leaves loading as it was.
     */
    private void applyLookupFilters(Bitmap bitmap) {
        if (bitmap != null) {
            // The tab is captured at start, so the result can be checked against the selection
            // when it comes back.
            final int index = selectedIndex;
            disposable = Observable.just(bitmap)
                    .subscribeOn(SchedulerProvider.getInstance().io())
                    .map(new Function<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap apply(Bitmap bitmap) throws Exception {
                            // First pass recolours the bitmap with the lookup table picked for
                            // this tab; for example, index 3 uses ic_lookup_3.
                            GPUImageLookupFilter filter1 = new GPUImageLookupFilter();
                            ((GPUImageLookupFilter) filter1).setBitmap(BitmapFactory.decodeResource(AppContext.get().getResources(), getLookupDrawable(index)));

                            Bitmap bitmap2d = GPUImage.getBitmapForFilter(bitmap, filter1);
                            // Second pass overlays the source2 texture on the recoloured bitmap,
                            // the same for every tab.
                            GPUImageTextureFilter filter2 = new GPUImageTextureFilter();
                            ((GPUImageTextureFilter) filter2).setBitmap(BitmapFactory.decodeResource(AppContext.get().getResources(), com.evvemex.camera.R.drawable.source2));

                            bitmap2d = GPUImage.getBitmapForFilter(bitmap2d, filter2);
                            return bitmap2d;
                        }
                    })
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // The bitmap is shown only if the user is still on the tab the job
                            // started for. Otherwise it is just saved to its own slot, so
                            // switching back can read it.
                            if (index == selectedIndex && index > 1) {
                                showFilteredBitmap(bitmap);
                            } else {
                                if (index > 1) {
                                    saveFilterImage(bitmap, index);
                                }
                                hideLoading();
                            }
                        }
                    }, throwable -> hideLoading());
        }
    }

    /**
     * Maps a tab to its lookup table: 2 to source1, 3 to ic_lookup_3, 4 to ic_lookup_2; any other
     * index falls back to source1.
     */
    private int getLookupDrawable(int index) {
        switch (index) {
            case 2:
                return com.evvemex.camera.R.drawable.source1;
            case 3:
                return com.evvemex.camera.R.drawable.ic_lookup_3;
            case 4:
                return com.evvemex.camera.R.drawable.ic_lookup_2;
        }

        return com.evvemex.camera.R.drawable.source1;
    }

    /**
     * Displays and saves a finished variant for the current tab, then reports the unlocked result.
     */
    private void showFilteredBitmap(Bitmap bitmap) throws Exception {
        mEffectImageView.setImageBitmap(bitmap);
        saveFilterImage(bitmap, selectedIndex);
        hideLoading();
        trackEntranceClick(mReportMaskLayout, false);
    }

    @Override
    public void onFaceScanned(BaseFaceScanBean scanBean) {
        super.onFaceScanned(scanBean);

        // Builds the result bean from the scan with type 9; it is kept, so later calls to
        // requestStyleTransfer skip the scan.
        resultBean = ResultFactory.create((AgeCameraFaceBean) scanBean, null);
        resultBean.setType(9);
        String sex = "female";
        if (((AgeCameraResultBean) resultBean).sex == 0) {
            sex = "male";
        } else if (1 == ((AgeCameraResultBean) resultBean).sex) {
            sex = "female";
        }
        String ethnicity = ((AgeCameraResultBean) resultBean).ethnicity;
        stylePresenter.requestStyle(imagePath, sex, ethnicity);
    }

    @OnClick(com.evvemex.camera.R.id.tv_share)
    public void onShareClick() {
        shareReport();
    }

    @OnClick(com.evvemex.camera.R.id.tv_save)
    public void onSaveClick() {
        // Taps while the loading view is visible are dropped.
        if (isLoading()) {
            return;
        }

        saveReport();
    }

    @Override
    protected Bitmap getShareBitmap() {
        // Reads the current tab's file; for tab 0 that is the source photo.
        return BitmapDecoder.load(filterPaths[selectedIndex]);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(com.evvemex.camera.R.string.youth);
    }

    @Override
    protected String getCurrentTitle() {
        // selectedTag is only set, to now, by onNowClick; until then the plain title is used.
        if (TextUtils.isEmpty(selectedTag)) {
            return getTitleText();
        }
        return selectedTag;
    }

    @Override
    protected String getShareEventName() {
        return "YouthShare";
    }

    @Override
    protected String getSaveEventName() {
        return "YouthSave";
    }

    @Override
    protected int getReportType() {
        return 2;
    }

    @OnClick(com.evvemex.camera.R.id.iv_now)
    public void onNowClick() {
        if (selectedIndex == 0) {
            return;
        }

        updateFilterSelection(selectedIndex, 0);
        this.loadingVisible = false;

        trackEntranceClick(mReportMaskLayout, false);

        selectedIndex = 0;
        selectedTag = "now";
        Bitmap bitmap = BitmapFactory.decodeFile(filterPaths[selectedIndex]);
        mEffectImageView.setImageBitmap(bitmap);
    }

    @OnClick(com.evvemex.camera.R.id.iv_filter1)
    public void onFilter1Click() {
        if (selectedIndex == 1) {
            return;
        }

        selectFilter(1);
    }

    @OnClick(com.evvemex.camera.R.id.iv_filter2)
    public void onFilter2Click() {
        if (selectedIndex == 2) {
            return;
        }

        selectFilter(2);
    }

    @OnClick(com.evvemex.camera.R.id.iv_filter3)
    public void onFilter3Click() {
        if (selectedIndex == 3) {
            return;
        }

        selectFilter(3);
    }

    @OnClick(com.evvemex.camera.R.id.iv_filter4)
    public void onFilter4Click() {
        if (selectedIndex == 4) {
            return;
        }

        selectFilter(4);
    }

    /**
     * Switches the tab and then shows one of three things: a stored image, the original under the
     * mask, or a fresh load. The lock check uses selectedIndex minus one, so tab 1 asks about
     * function 0 and tab 4 about function 3.
     */
    private void selectFilter(int newIndex) {
        updateFilterSelection(selectedIndex, newIndex);
        selectedIndex = newIndex;

        if (filterPaths[selectedIndex] != null && !filterPaths[selectedIndex].isEmpty()) {
            // Masked only on tab 1, when it is locked and at least one lookup variant already
            // exists; the other tabs show their stored file whatever the lock says.
            if (isFunctionLocked(selectedIndex - 1) && newIndex == 1 && countFilledFilters() > 0) {
                this.loadingVisible = true;

                // 滤镜已生成但仍锁定, 显示原图和遮罩
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                mEffectImageView.setImageBitmap(bitmap);

                trackEntranceClick(mReportMaskLayout, true);

                mReportMaskLayout.showMask();
            } else {
                this.loadingVisible = false;
                trackEntranceClick(mReportMaskLayout, false);

                Bitmap bitmap = BitmapFactory.decodeFile(filterPaths[selectedIndex]);
                mEffectImageView.setImageBitmap(bitmap);
            }
        } else {
            // No image yet: a locked tab shows the original under the mask, and an unlocked one
            // starts loading.
            if (isFunctionLocked(selectedIndex - 1)) {
                this.loadingVisible = true;

                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                mEffectImageView.setImageBitmap(bitmap);

                trackEntranceClick(mReportMaskLayout, true);

                mReportMaskLayout.showMask();
            } else {
                this.loadingVisible = false;
                trackEntranceClick(mReportMaskLayout, false);

                showLoading();
                reloadResult();
            }
        }
    }

    /**
     * Counts the lookup variants in slots 2 to 4; slots 0 and 1 are not counted. For example, with
     * filter2.jpg and filter4.jpg queued the result is 2.
     */
    private int countFilledFilters() {
        int count = 0;
        for (int index = 2; index < filterPaths.length; index++) {
            if (!filterPaths[index].isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Moves the highlight from the old tab's view to the new one. Index 0 is skipped on both
     * sides, so the original tab's view never changes background.
     */
    private void updateFilterSelection(int oldFilterIndex, int newFilterIndex) {
        if (oldFilterIndex > 0) {
            filterViews[oldFilterIndex].setBackgroundResource(com.evvemex.camera.R.drawable.bg_age_btn_nor);
        }

        if (newFilterIndex > 0) {
            filterViews[newFilterIndex].setBackgroundResource(com.evvemex.camera.R.drawable.bg_age_select_conner);
        }
    }

    /**
     * Reads the loading view itself, not the loadingVisible field, which some paths set without
     * touching the view.
     */
    private boolean isLoading() {
        return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLoading() {
        super.showLoading();
        setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoadingVisible(false);
    }

    /**
     * Keeps the inherited loadingVisible field and the loading view in step.
     */
    private void setLoadingVisible(boolean visible) {
        this.loadingVisible = visible;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set when a lookup tab needs the style result first; onResult clears it and runs the filters,
     * and onResultReady also clears it.
     */
    private boolean pendingFilterApply = false;

    @Override
    public void onResult(boolean success, String filepath) {
        // Loading is hidden before the outcome is checked, so a failure also clears the spinner.
        hideLoading();

        if (success && !TextUtils.isEmpty(filepath)) {
            Bitmap bitmap = ImageDecoder.decode(filepath);
            mEffectImageView.setImageBitmap(bitmap);

            // A lookup tab was waiting: the style result is saved as slot 1 and filtered for that
            // tab, and the save and share buttons keep their visibility.
            if (pendingFilterApply) {
                pendingFilterApply = false;
                saveFilterImage(bitmap, 1);
                applyLookupFilters(bitmap);
            } else {
                saveFilterImage(bitmap, 1);
                trackEntranceClick(mReportMaskLayout, false);

                mSaveBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // A failure or an empty path keeps the current image and only shows a retry message.
            showToast("加载失败，请重试");
        }
    }

    /**
     * Queues the write on the pool and records the path at once, so filterPaths can name a file
     * that is not written yet. The path is copied to a local because the next call reassigns the
     * filterSavePath field.
     */
    private void saveFilterImage(Bitmap bitmap, int index) {
        filterSavePath = getFilterPath(index);
        final String savePath = filterSavePath;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                BitmapDecoder.save(savePath, bitmap);
            }
        });
        filterPaths[index] = filterSavePath;
    }

    /**
     * Each slot has a fixed name under PhotoStorage.photoDir, so every generation overwrites the
     * previous file; for example, index 2 gives photoDir/filter2.jpg. Index 0 returns the source
     * photo, and any index above 4 gives null.
     */
    private String getFilterPath(int index) {
        String filterSavePath = null;
        switch (index) {
            case 0:
                return imagePath;
            case 1:
                filterSavePath = PhotoStorage.photoDir + File.separator + "filter1.jpg";
                break;
            case 2:
                filterSavePath = PhotoStorage.photoDir + File.separator + "filter2.jpg";
                break;
            case 3:
                filterSavePath = PhotoStorage.photoDir + File.separator + "filter3.jpg";
                break;
            case 4:
                filterSavePath = PhotoStorage.photoDir + File.separator + "filter4.jpg";
                break;
        }
        return filterSavePath;
    }

    /**
     * Once the base result is ready, marks loading as visible, logs the locked entrance when
     * function 0 is locked, and drops any pending filter request.
     */
    @Override
    public void onResultReady(boolean success) {
        super.onResultReady(success);
        this.loadingVisible = true;
        if (isFunctionLocked(0)) {
            trackEntranceClick(mReportMaskLayout, true);
        }
        pendingFilterApply = false;
    }

    @Override
    protected String getShowEventName() {
        // Same condition as initData's immediate load, so the show event tells an unlocked view
        // from a locked one.
        if (getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false) || AdController.isUnlocked()) {
            return "YouthGetResult";
        } else {
            return "YouthResult";
        }
    }

    @Override
    public void finish() {
        clearCachedResult();

        super.finish();
    }

    /**
     * Empties the cached-result and age-result preferences when the activity finishes; each is
     * written only when it holds text.
     */
    private void clearCachedResult() {
        if (!TextUtils.isEmpty(AppPreferences.getCachedResult())) {
            AppPreferences.setCachedResult("");
        }

        String ageResult = AppPreferences.getAgeResult();
        if (!TextUtils.isEmpty(ageResult)) {
            String[] ageArr = ageResult.split("&");
            if (ageArr != null && ageArr.length == 2) {
                String man = ageArr[0];
                String woman = ageArr[1];
            }
            AppPreferences.setAgeResult("");
        }
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a lookup-filter job that is still running, so its main-thread callback does not
        // run.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Sends an extra event named with the prefix plus Result when locked, or plus GetResult when
     * not, tagged with the function entrance; with prefix Youth that gives YouthResult or
     * YouthGetResult.
     */
    @Override
    protected void trackEntranceClick(View v, boolean lockFun) {
        super.trackEntranceClick(v, lockFun);

        Analytics.track(getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX") + (lockFun ? "" : "Get") + "Result", new String[]{"FunctionEntrance", functionEntrance});
    }
}
