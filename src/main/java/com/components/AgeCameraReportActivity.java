/*
 * Shows the report photo either as it is now or aged to 50, 70 or 90, with the aged versions made
 * by the backend. initData runs the base class's extra parsing first, then either shows the lock
 * mask or asks for age 50 at once. Each age button goes through showAge, which serves a cached
 * bitmap or sends one request. A late answer is shown only if its age is still the one last asked
 * for. The bitmap last shown is what save and share write.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;

import java.util.HashMap;
import java.util.Map;

import defaultpackage.ApiProvider;
import defaultpackage.DelayedTask;
import defaultpackage.HairstyleCatalogBase;
import defaultpackage.ImageDecoder;
import defaultpackage.NetworkUtils;
import defaultpackage.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Age camera report: the photo as it is now and aged to 50, 70 and 90, each made once by the
 * backend and kept for the screen.
 */
public class AgeCameraReportActivity extends BaseReportActivity<AgeCameraResultBean> {

    FontTextView tvTitle;
    View mLoadingView;
    ImageView mEffectImageView;
    OldifyDecorationContainer mDecorationView;
    SurfaceView mModelView;
    AdjustGPUImageView mGPUImageView;
    ReportMaskLayout mReportMaskLayout;
    TextView mSaveBtn;
    TextView mShareBtn;

    private Bitmap originalBitmap;
    /**
     * The bitmap now on screen, read by getShareBitmap; null until showBitmap first runs.
     */
    private Bitmap shownBitmap;
    /**
     * Aged results keyed by age (50, 70 or 90), so each age is requested from the backend at most
     * once per successful answer.
     */
    private final SparseArray<Bitmap> agedBitmaps = new SparseArray<>();
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * The age the user last asked for, with 0 meaning the original photo; answers for any other
     * age are cached but not shown.
     */
    private int wantedAge;

    public static void start(Context context, AgeCameraResultBean resultBean, ScanInfo scanInfo, String from,
                             String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, AgeCameraReportActivity.class);
        intent.putExtra(EXTRA_KEY_RESULT, resultBean);
        intent.putExtra(EXTRA_KEY_SCAN_INFO, scanInfo);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_STATISTIC_PREFIX, statisticPrefix);
        intent.putExtra(EXTRA_LOCK_FUN, lockFun);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_age_camera;
    }

    @Override
    public void initData() {
        // Must come first, because the base class reads the extras there and sets imagePath, which
        // the decode below needs.
        super.initData();
        tvTitle.setText(R.string.age_camera);
        originalBitmap = BitmapFactory.decodeFile(imagePath);
        mReportMaskLayout.setFixedDesc(true);
        mReportMaskLayout.setBlurBitmap(originalBitmap);
        mReportMaskLayout.bindStatistic(from, getStatisticName());
        // The ad is only offered when online; after the reward ad finishes, the base class counts
        // the report as unlocked, so the showAge call in the task passes its lock check.
        mReportMaskLayout.setWatchAdBtnOnClickListener(v -> {
            if (!NetworkUtils.isConnected()) {
                showToast(getString(R.string.net_connect_error));
                return;
            }
            watchRewardVideo(new DelayedTask(DelayedTask.MAIN_THREAD) {
                @Override
                public void run() {
                    showAge(50);
                }
            });
        });
        // Position -1 is below sFreeCount, so this only asks whether the report itself is unlocked
        // (by the caller's flag, the ad controller, or an ad watched here).
        if (isFunctionLocked(-1)) {
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mSaveBtn, false);
            setViewVisible(mShareBtn, false);
        } else {
            showAge(50);
        }
    }

    /** Shows the photo aged to that age, asking the backend the first time. */
    private void showAge(final int age) {
        // Guards the age buttons, which stay clickable under the mask.
        if (isFunctionLocked(-1)) {
            return;
        }
        // Set before the cache lookup so a request still in flight for another age will not
        // replace this choice when it returns.
        wantedAge = age;
        Bitmap aged = agedBitmaps.get(age);
        if (aged != null) {
            showBitmap(aged);
            return;
        }
        // A cache miss sends the whole photo as base64 with effect "age" and the age as the
        // parameter.
        Map<String, String> body = new HashMap<>();
        body.put("image", HairstyleCatalogBase.encodeToBase64(imagePath));
        body.put("effect", "age");
        body.put("param", String.valueOf(age));
        showLoading();
        // The answer's data is decoded to a bitmap before observeOn, so the callbacks below run on
        // the main thread with a ready bitmap; the disposable goes into requests so onDestroy can
        // cancel it.
        requests.add(ApiProvider.getInstance().applyEffect(body)
                .map(response -> ImageDecoder.decodeImage(response.getData()))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(bitmap -> {
                    hideLoading();
                    // Cached even when no longer wanted. For example, tapping 70 then 90 leaves
                    // wantedAge at 90, so the 70 result is stored but not shown, and a later tap
                    // on 70 shows it at once.
                    agedBitmaps.put(age, bitmap);
                    if (wantedAge == age) {
                        showBitmap(bitmap);
                    }
                }, e -> {
                    hideLoading();
                    showToast(getString(R.string.net_connect_error));
                }));
    }

    private void showBitmap(Bitmap bitmap) {
        shownBitmap = bitmap;
        mEffectImageView.setImageBitmap(bitmap);
        // Hiding the mask the first time also logs the result-show event in the base class.
        setViewVisible(mReportMaskLayout, false);
        setViewVisible(mSaveBtn, true);
        setViewVisible(mShareBtn, true);
    }

    public void onNowClick() {
        if (!isFunctionLocked(-1)) {
            // Resetting wantedAge keeps a pending aged answer from replacing the original once it
            // arrives.
            wantedAge = 0;
            showBitmap(originalBitmap);
        }
    }

    public void on50Click() {
        showAge(50);
    }

    public void on70Click() {
        showAge(70);
    }

    public void on90Click() {
        showAge(90);
    }

    public void onSaveClick() {
        // Saving is skipped while an aged image is loading; sharing is not.
        if (!isLoading) {
            saveResult();
        }
    }

    public void onShareClick() {
        shareResult();
    }

    @Override
    protected Bitmap getShareBitmap() {
        // Falls back to the original photo until an aged or original image has been shown.
        return shownBitmap != null ? shownBitmap : originalBitmap;
    }

    @Override
    protected void showSavedState() {
        mSaveBtn.setText(R.string.saved);
    }

    @Override
    public void showLoading() {
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        // Tolerates a view that is not bound.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes pending effect requests so their callbacks no longer reach this screen's views.
        requests.clear();
        super.onDestroy();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.age_camera);
    }

    @Override
    String getFunctionName() {
        // Also names the reward-ad placement ("report_AgeCamera") and the share dialog's function
        // in the base class.
        return "AgeCamera";
    }

    @Override
    protected String getActionName() {
        return "ACTION_AGE_CAMERA";
    }
}
