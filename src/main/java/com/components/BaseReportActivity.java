package com.components;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.View;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import defaultpackage.AdController;
import defaultpackage.Analytics;
import defaultpackage.ApiProvider;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapDecoder;
import defaultpackage.DelayedTask;
import defaultpackage.HairstyleCatalogBase;
import defaultpackage.PermissionFlow;
import defaultpackage.PhotoStorage;
import defaultpackage.ResultFactory;
import defaultpackage.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the report screens: reads the common extras, scans the face of the photo on the
 * backend, keeps the lock behind a reward ad and saves or shares the result image. Subclasses
 * override the hooks below; the other names of a member are one-line aliases that callers use.
 * Hooks: addPresenters, parseIntent, onPrepare, initData, initImmersionBar; onDetectResult,
 * onFaceScanned, onFacesDetected, onCommonFaceReady, onLoadResult, onLockStateChanged; getShareBitmap,
 * showSavedState; getTitleText, getReportTitle, getActionName, getReportType, getFunctionName,
 * getStatisticName, getSelectedTemplateId, getShow/Save/ShareEventName, getMaxUsageCount.
 */
public abstract class BaseReportActivity<T extends Parcelable> extends BaseMvpActivity {

    public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";
    public static final String EXTRA_KEY_SCAN_INFO = "EXTRA_KEY_SCAN_INFO";
    public static final String EXTRA_FROM = "EXTRA_FROM";
    public static final String EXTRA_STATISTIC_PREFIX = "EXTRA_STATISTIC_PREFIX";
    public static final String EXTRA_LOCK_FUN = "EXTRA_LOCK_FUN";

    /**
     * Items at positions below this count stay free while the report itself is unlocked.
     */
    public static int sFreeCount = 2;
    /** The position that asks for the report itself rather than one item of it. */
    public static final int AD_PLACEMENT = -1;
    public static final int DEFAULT_POSITION = AD_PLACEMENT;

    protected T resultBean;
    protected T result;
    protected T beautyResult;
    protected T mResultBean;
    /** The result the screen built from a face scan. */
    protected T mScanResult;
    protected T faceResult;
    protected ScanInfo scanInfo;
    protected ScanInfo reportInfo;
    protected String from;
    protected String pageEntrance;
    protected String mPageEntrance;
    protected String mFrom;
    protected String entrance;
    protected String functionEntrance;
    protected String scanInfoSource;
    protected String statisticPrefix;
    /** The face of the photo when the caller passed one (or a scan found it). */
    protected FaceDetectBeanV4 scanResult;
    /** Results saved on this screen, by the key of the item shown. */
    protected Map<String, String> savedRecords = new HashMap<>();
    protected Map<String, String> mSavedTemplates = savedRecords;
    protected Map<String, String> savedStyleIds = savedRecords;
    protected Map<String, String> savedImageKeys = savedRecords;
    /** The position the screen last asked the lock about. */
    protected int mAdIndex;
    /** The first photo of the scan. */
    protected String imagePath;
    /** EXTRA_LOCK_FUN: true when the caller's unlock ad was watched, so the report shows at once. */
    protected boolean mFunLocked;
    protected boolean isLoading;
    protected boolean mIsLoading;
    protected boolean isBusy;
    protected boolean loading;
    protected boolean blocked;
    /** Set while a result is on its way or shown; screens that draw a spinner keep it. */
    protected boolean loadingVisible;

    /** Set once a reward ad finished on this screen; it lasts as long as the screen. */
    private boolean adWatched;
    private boolean resultShown;
    private PermissionFlow rewardFlow;
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public void initData() {
        parseIntent();
        onPrepare();
    }

    protected void parseIntent() {
        Intent intent = getIntent();
        resultBean = result = beautyResult = mResultBean = intent.getParcelableExtra(EXTRA_KEY_RESULT);
        scanInfo = reportInfo = intent.getParcelableExtra(EXTRA_KEY_SCAN_INFO);
        from = mFrom = entrance = functionEntrance = scanInfoSource = pageEntrance = mPageEntrance
                = intent.getStringExtra(EXTRA_FROM);
        statisticPrefix = intent.getStringExtra(EXTRA_STATISTIC_PREFIX);
        mFunLocked = intent.getBooleanExtra(EXTRA_LOCK_FUN, false);
        if (resultBean instanceof FaceDetectBeanV4) {
            scanResult = (FaceDetectBeanV4) resultBean;
        }
        if (scanInfo != null && scanInfo.getImgList() != null && !scanInfo.getImgList().isEmpty()) {
            imagePath = scanInfo.getImgList().get(0);
            // Screens whose result is the list of photos get it from the scan when none (or only
            // the face) was passed.
            if (!(resultBean instanceof AgeCameraResultBean) && getResultType() == AgeCameraResultBean.class) {
                AgeCameraResultBean photos = new AgeCameraResultBean();
                photos.setImgList(scanInfo.getImgList());
                resultBean = result = beautyResult = mResultBean = (T) photos;
            }
        }
    }

    private Type getResultType() {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
    }

    /** Runs after the extras are read, before the subclass sets up its views. */
    protected void onPrepare() {
    }

    // ---- lock and reward ad ----

    /**
     * Position -1 (or 0) asks for the report; a larger position for one item of it, which stays
     * locked from sFreeCount on until the subclass unlocks the item itself.
     */
    protected boolean isFunctionLocked(int position) {
        if (!mFunLocked && !AdController.canShowAd2() && !adWatched) {
            return true;
        }
        return position >= sFreeCount;
    }

    protected boolean isFunLocked(int position) {
        return isFunctionLocked(position);
    }

    protected boolean isLockedType(int position) {
        return isFunctionLocked(position);
    }

    protected boolean isLocked(int position) {
        return isFunctionLocked(position);
    }

    protected boolean isLockedPosition(int position) {
        return isFunctionLocked(position);
    }

    protected boolean isViewState(int position) {
        return isFunctionLocked(position);
    }

    protected boolean isStatus(int position) {
        return isFunctionLocked(position);
    }

    protected boolean isWatchAdRequired(int position) {
        return isFunctionLocked(position);
    }

    protected boolean isAdRequired(int position) {
        return isFunctionLocked(position);
    }

    protected boolean needUnlock(int position) {
        return isFunctionLocked(position);
    }

    protected boolean needsWatchAd(int position) {
        return isFunctionLocked(position);
    }

    /**
     * Plays the reward ad of the report's placement; when it has finished the report counts as
     * unlocked on this screen and the task runs.
     */
    protected void watchRewardVideo(final DelayedTask task) {
        if (rewardFlow == null) {
            rewardFlow = new PermissionFlow(this, 0L, "report_" + getFunctionName(), from);
        }
        Analytics.onEvent("ReportWatchAd", "functionItem", getStatisticName(), "pageEntrance", from);
        rewardFlow.requestAndRun(this, new DelayedTask(DelayedTask.MAIN_THREAD) {
            @Override
            public void run() {
                adWatched = true;
                onLockStateChanged(true);
                task.run();
            }
        });
    }

    protected void watchRewardAd(DelayedTask task) {
        watchRewardVideo(task);
    }

    protected void showUnlockAd(DelayedTask task) {
        watchRewardVideo(task);
    }

    protected void watchAd(DelayedTask task) {
        watchRewardVideo(task);
    }

    /** Also answers whether this screen waits behind an ad screen; the placement opens none here. */
    protected boolean showRewardAd(DelayedTask task) {
        watchRewardVideo(task);
        return false;
    }

    protected void startTask(DelayedTask task) {
        watchRewardVideo(task);
    }

    protected void runDelayed(DelayedTask task) {
        watchRewardVideo(task);
    }

    protected void runAfterAdCheck(DelayedTask task) {
        watchRewardVideo(task);
    }

    protected void playRewardAd(DelayedTask task) {
        watchRewardVideo(task);
    }

    protected void runWithUnlock(DelayedTask task) {
        watchRewardVideo(task);
    }

    protected void runDelayedTask(DelayedTask task) {
        watchRewardVideo(task);
    }

    public void onLockStateChanged(boolean unlocked) {
    }

    /** Hook: the screen's lock state was set again; subclasses rebuild their menus. */
    public void setLocked(boolean locked) {
    }

    /** Hook: the screen's data was cleared. */
    public void onDataReset() {
    }

    protected int getMaxUsageCount() {
        return 1;
    }

    // ---- showing the mask or the result ----

    protected void setViewVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The first time the mask goes away the result counts as shown.
        if (view instanceof ReportMaskLayout && !visible && !resultShown) {
            resultShown = true;
            Analytics.onEvent(getShowEventName(), "functionItem", getStatisticName(), "pageEntrance", from);
        }
    }

    protected void setVisible(View view, boolean visible) {
        setViewVisible(view, visible);
    }

    protected void setMaskVisible(View mask, boolean visible) {
        setViewVisible(mask, visible);
    }

    protected void trackEntranceClick(View mask, boolean visible) {
        setViewVisible(mask, visible);
    }

    protected void onResultViewShown(View mask, boolean visible) {
        setViewVisible(mask, visible);
    }

    protected void onWatchAdClickVisible(View view, boolean visible) {
        setViewVisible(view, visible);
    }

    public void onLoadingStart() {
        isLoading = mIsLoading = isBusy = loading = blocked = true;
    }

    public void onLoadingEnd() {
        isLoading = mIsLoading = isBusy = loading = blocked = false;
    }

    // ---- face scan on the backend ----

    /**
     * Finds the face rectangles of the photo (answers onDetectResult), then scans it: answers
     * onCommonFaceReady with its landmarks, then onFaceScanned and onFacesDetected.
     */
    protected void detectFace(String path) {
        Map<String, String> body = new HashMap<>();
        body.put("image", HairstyleCatalogBase.encodeToBase64(path));
        requests.add(ApiProvider.getInstance().detectFaces(body)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> {
                    List<Rect> faces = new ArrayList<>();
                    for (JsonElement element : response.getData().getAsJsonArray("faces")) {
                        JsonObject face = element.getAsJsonObject();
                        faces.add(new Rect(face.get("left").getAsInt(), face.get("top").getAsInt(),
                                face.get("right").getAsInt(), face.get("bottom").getAsInt()));
                    }
                    onDetectResult(faces);
                    scanFace(path, true);
                }, e -> onScanFailed()));
    }

    /**
     * Reads gender, ethnicity and face landmarks of the photo; answers onFaceScanned and
     * onFacesDetected (the faces found, as AgeCameraFaceBean).
     */
    protected void scanFace(String path) {
        scanFace(path, false);
    }

    /** scanFace, answering onCommonFaceReady first when withLandmarks is set. */
    private void scanFace(String path, boolean withLandmarks) {
        Map<String, String> body = new HashMap<>();
        body.put("image", HairstyleCatalogBase.encodeToBase64(path));
        requests.add(ApiProvider.getInstance().scanFace(body)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> {
                    AgeCameraFaceBean face = response.getData();
                    if (withLandmarks) {
                        onCommonFaceReady(ResultFactory.createFaceBean(face.getFaceContour(), face.getRoll_angle(),
                                face.getImgScale(), face.getImgScale()));
                    }
                    onFaceScanned(face);
                    onFacesDetected(Collections.singletonList(face));
                }, e -> onScanFailed()));
    }

    protected void showReport(String path) {
        scanFace(path);
    }

    protected void loadImage(String path) {
        scanFace(path);
    }

    protected void startFaceScan(String path) {
        scanFace(path);
    }

    protected void loadFromPath(String path) {
        scanFace(path);
    }

    private void onScanFailed() {
        hideLoading();
        onLoadingEnd();
        showToast(getString(R.string.toast_no_face));
        onLoadResult(true);
    }

    public void onDetectResult(List result) {
    }

    public void onFaceScanned(BaseFaceScanBean bean) {
    }

    protected void onCommonFaceReady(CommonFaceBean bean) {
    }

    public void onFacesDetected(List faces) {
    }

    public void onLoadResult(boolean isError) {
    }

    /** Hook: a result arrived (or failed) for the item shown. */
    public void onResultReady(boolean success) {
    }

    // ---- save and share ----

    protected void saveResult() {
        Bitmap bitmap = getShareBitmap();
        File file = new File(PhotoStorage.directory + "report_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        if (bitmap == null || !BitmapDecoder.saveBitmap(file.getAbsolutePath(), bitmap)) {
            showToast(getString(R.string.save_failed));
            return;
        }
        PhotoStorage.scanFiles(PhotoStorage.directoryPath);
        savedRecords.put(getSaveKey(), file.getAbsolutePath());
        Analytics.onEvent(getSaveEventName(), "functionItem", getStatisticName(), "pageEntrance", from,
                "template", getSelectedTemplateId());
        showToast(getString(R.string.saved));
        showSavedState();
    }

    protected void save() {
        saveResult();
    }

    protected void saveImage() {
        saveResult();
    }

    protected void saveReport() {
        saveResult();
    }

    protected void saveToAlbum() {
        saveResult();
    }

    protected void shareResult() {
        Bitmap bitmap = getShareBitmap();
        if (bitmap == null) {
            showToast(getString(R.string.share_failed_inner_error));
            return;
        }
        Analytics.onEvent(getShareEventName(), "functionItem", getStatisticName(), "pageEntrance", from,
                "template", getSelectedTemplateId());
        ShareDialog.show(this, bitmap, getFunctionName());
    }

    protected void share() {
        shareResult();
    }

    protected void shareImage() {
        shareResult();
    }

    protected void shareReport() {
        shareResult();
    }

    /** The image that save and share write; the photo itself unless the subclass draws one. */
    protected Bitmap getShareBitmap() {
        return BitmapDecoder.decode(imagePath);
    }

    protected void showSavedState() {
    }

    protected void onBackClick() {
        finish();
    }

    @Override
    public void onDestroy() {
        requests.clear();
        super.onDestroy();
    }

    // ---- names for titles and statistics ----

    protected String getTitleText() {
        return "";
    }

    protected String getFunctionTitle() {
        return getTitleText();
    }

    /** The title of the item shown, which keys the saved results. */
    protected String getCurrentTitle() {
        return getTitleText();
    }

    protected String getSaveKey() {
        return getCurrentTitle();
    }

    protected String getImageKey() {
        return getCurrentTitle();
    }

    protected String getReportTitle() {
        return getTitleText();
    }

    protected String getActionName() {
        return "";
    }

    protected int getReportType() {
        return 2;
    }

    protected int getResultState() {
        return getReportType();
    }

    /** Short key of the function, used in ad placements and share file names. */
    String getFunctionName() {
        return getClass().getSimpleName();
    }

    /** The function item of the statistics events. */
    protected String getStatisticName() {
        return getFunctionName();
    }

    protected String getFunctionItem() {
        return getStatisticName();
    }

    protected String getAnalyticsName() {
        return getStatisticName();
    }

    protected String getSelectedTemplateId() {
        return "default";
    }

    protected String getShowEventName() {
        return "CommonResultShow";
    }

    protected String getSaveEventName() {
        return "CommonResultSave";
    }

    protected String getShareEventName() {
        return "CommonResultShare";
    }
}
