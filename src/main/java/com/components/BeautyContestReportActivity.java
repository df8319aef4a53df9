/*
 * Shows a side-by-side face comparison report: two scanned photos, an overall score for each, and
 * scores for eyes, nose, mouth, smile and skin shown as numbers and as bars sized to the score. On
 * setup, view state -1 keeps a blurred mask with a watch-ad button over the report. In any other
 * state, or once that button's delayed task runs, loadImages shows both photos. It then either
 * binds an existing result or asks the FaceScanPresenter to scan the two image paths. The scan
 * answer arrives in showFaceScans, which builds the result, hides loading and binds scores.
 * Binding then reveals the report content and the share and save buttons. The beautyResult,
 * scanInfo and isLoading fields used here are inherited.
 */
package com.components;

import com.money.common.ui.widget.image.RoundImageView;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.bean.face.BabyPredictResultBean;
import com.evvemex.camera.bean.face.BeautyContestFaceBean;
import com.evvemex.camera.bean.face.BeautyContestResultBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.BabyPredictCallbacks;
import defaultpackage.BasePresenter;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.FaceScanPresenter;
import defaultpackage.NetworkUtils;
import defaultpackage.ResultFactory;

import java.util.List;

public class BeautyContestReportActivity extends BaseReportActivity<BeautyContestResultBean>
        implements BabyPredictCallbacks.Callback {

    @BindView(com.money.xy.R.id.rl_content)
    View mContentView;
    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;
    @BindView(com.evvemex.camera.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(com.evvemex.camera.R.id.tv_share)
    TextView mShareBtn;
    @BindView(com.evvemex.camera.R.id.tv_save)
    TextView mSaveBtn;

    private FaceScanPresenter adapter;


    /**
     * Opens this report from another activity, putting the result, scan info, source tag and
     * statistic prefix into the intent as extras under fixed string keys.
     */
    public static void start(Activity activity, BeautyContestResultBean mLastResult, ScanInfo scanInfo,
                             String from, String statisticPrefix) {
        Intent intent = new Intent(activity, BeautyContestReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", mLastResult);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        activity.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        // Ties the immersive status bar to the status_bar_view placeholder in this layout.
        ImmersionBar.with(this).statusBarView(com.money.xy.R.id.status_bar_view).init();
    }

    @Override
    protected void addPresenters(List<BasePresenter> adapters) {
        super.addPresenters(adapters);
        // The presenter is kept in a field because loadImages calls startScan on it. Adding it to
        // the list after super lets it be handled with the base class's presenters.
        adapter = new FaceScanPresenter(this, false);
        adapters.add(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        mReportMaskLayout.setFixedDesc(true);
        mReportMaskLayout.setWatchAdBtnOnClickListener(v -> onWatchAdClick(v));
        // The first scanned image, decoded as is, becomes the mask's blurred background. This is
        // skipped when no scan info was given.
        if (scanInfo != null) {
            mReportMaskLayout.setBlurBitmap(BitmapFactory.decodeFile(scanInfo.getImgList().get(0)));
        }
        // In view state -1 the mask stays up with share and save hidden, and nothing is loaded
        // until the watch-ad button is used. Any other state loads at once.
        if (isViewState(-1)) {
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
        } else {
            loadImages();
        }
    }

    /**
     * Reports the click to VdsAgent first. Without a network it shows an error toast and leaves
     * the mask in place. Otherwise loadImages is run later through startTask rather than called
     * directly.
     */
    private void onWatchAdClick(View v) {
        VdsAgent.lambdaOnClick(v);
        if (!NetworkUtils.isConnected()) {
            showToast(getString(com.evvemex.camera.R.string.net_connect_error));
            return;
        }

        startTask(new DelayedTask(1) {
            @Override
            public void run() {
                loadImages();
            }
        });
    }

    /**
     * The photos are decoded only when there are exactly two paths. An existing result is bound at
     * once. Without one, the loading view is shown and a scan of the first two paths is started,
     * and showFaceScans completes it.
     */
    private void loadImages() {
        RoundImageView leftImageView = (RoundImageView) findViewById(com.evvemex.camera.R.id.left_img);
        RoundImageView rightImageView = (RoundImageView) findViewById(com.evvemex.camera.R.id.right_img);
        List<String> path = scanInfo.getImgList();
        if (path != null && path.size() == 2) {
            Bitmap left = BitmapFactory.decodeFile(path.get(0));
            Bitmap right = BitmapFactory.decodeFile(path.get(1));
            leftImageView.setImageBitmap(left);
            rightImageView.setImageBitmap(right);
        }
        if (beautyResult != null) {
            bindScores();
        } else {
            showLoading();
            adapter.startScan(path.get(0), path.get(1));
        }
    }

    /**
     * Overall scores are shown only as text. Each feature score is shown both as text and as a bar
     * whose width is score / 100 of the maximum, so an eyeYou of 80 gives a bar 0.8 of the maximum
     * width. The method ends by revealing the report.
     */
    private void bindScores() {
        updateWinIcons();

        // [综合得分] [你的得分] [对比对象得分]
        ((TextView) findViewById(com.evvemex.camera.R.id.left_score)).setText(String.valueOf(beautyResult.faceYou));
        ((TextView) findViewById(com.evvemex.camera.R.id.right_score)).setText(String.valueOf(beautyResult.faceRival));

        // [眼睛] [你的] [对比对象]
        ((TextView) findViewById(com.evvemex.camera.R.id.eye_left_score)).setText(String.valueOf(beautyResult.eyeYou));
        setPercentWidth(findViewById(com.evvemex.camera.R.id.eye_left_percent), beautyResult.eyeYou / 100.0f);
        ((TextView) findViewById(com.evvemex.camera.R.id.eye_right_score)).setText(String.valueOf(beautyResult.eyeRival));
        setPercentWidth(findViewById(com.evvemex.camera.R.id.eye_right_percent), beautyResult.eyeRival / 100.0f);

        // [鼻子] [你的] [对比对象]
        ((TextView) findViewById(com.evvemex.camera.R.id.nose_left_score)).setText(String.valueOf(beautyResult.noseYou));
        setPercentWidth(findViewById(com.evvemex.camera.R.id.nose_left_percent), beautyResult.noseYou / 100.0f);
        ((TextView) findViewById(com.evvemex.camera.R.id.nose_right_score)).setText(String.valueOf(beautyResult.noseRival));
        setPercentWidth(findViewById(com.evvemex.camera.R.id.nose_right_percent), beautyResult.noseRival / 100.0f);

        // [嘴巴] [你的] [对比对象]
        ((TextView) findViewById(com.evvemex.camera.R.id.mouth_left_score)).setText(String.valueOf(beautyResult.mouthYou));
        setPercentWidth(findViewById(com.evvemex.camera.R.id.mouth_left_percent), beautyResult.mouthYou / 100.0f);
        ((TextView) findViewById(com.evvemex.camera.R.id.mouth_right_score)).setText(String.valueOf(beautyResult.mouthRival));
        setPercentWidth(findViewById(com.evvemex.camera.R.id.mouth_right_percent), beautyResult.mouthRival / 100.0f);

        // [笑容] [你的] [对比对象]
        ((TextView) findViewById(com.evvemex.camera.R.id.smile_left_score)).setText(String.valueOf(beautyResult.smileYou));
        setPercentWidth(findViewById(com.evvemex.camera.R.id.smile_left_percent), beautyResult.smileYou / 100.0f);
        ((TextView) findViewById(com.evvemex.camera.R.id.smile_right_score)).setText(String.valueOf(beautyResult.smileRival));
        setPercentWidth(findViewById(com.evvemex.camera.R.id.smile_right_percent), beautyResult.smileRival / 100.0f);

        // [皮肤] [你的] [对比对象]
        ((TextView) findViewById(com.evvemex.camera.R.id.skin_left_score)).setText(String.valueOf(beautyResult.skinYou));
        setPercentWidth(findViewById(com.evvemex.camera.R.id.skin_left_percent), beautyResult.skinYou / 100.0f);
        ((TextView) findViewById(com.evvemex.camera.R.id.skin_right_score)).setText(String.valueOf(beautyResult.skinRival));
        setPercentWidth(findViewById(com.evvemex.camera.R.id.skin_right_percent), beautyResult.skinRival / 100.0f);
        showReportContent();
    }

    /**
     * Ties go to the left side: with faceYou 75 and faceRival 75 the left icon and the you_win
     * text are shown. Each visibility change is also passed to VdsAgent.
     */
    public void updateWinIcons() {
        View leftIcon = findViewById(com.evvemex.camera.R.id.left_win_icon);
        TextView centerText = (TextView) findViewById(com.evvemex.camera.R.id.tv_win);
        View rightIcon = findViewById(com.evvemex.camera.R.id.right_win_icon);

        if (beautyResult.faceYou >= beautyResult.faceRival) {
            leftIcon.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(leftIcon, View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rightIcon, View.GONE);
            centerText.setText(com.evvemex.camera.R.string.you_win);
        } else {
            rightIcon.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rightIcon, View.VISIBLE);
            leftIcon.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(leftIcon, View.GONE);
            centerText.setText(com.evvemex.camera.R.string.you_rival_win);
        }
    }

    @Override
    protected Bitmap getShareBitmap() {
        // The original background is saved before the view is painted white, so the capture has a
        // white background, and it is put back afterwards.
        Drawable backgroundDrawable = mContentView.getBackground();
        Bitmap screenShotBmp = null;
        if (mContentView != null) {
            mContentView.setBackgroundColor(Color.WHITE);
            mContentView.setDrawingCacheEnabled(true);
            mContentView.buildDrawingCache();
            Bitmap bitmap = mContentView.getDrawingCache();
            // With no drawing cache, the view is drawn into a new ARGB_8888 bitmap of its current
            // size. Otherwise the cache is copied into a new mutable bitmap, so the returned image
            // is separate from the cache.
            if (bitmap == null) {
                screenShotBmp = Bitmap.createBitmap(mContentView.getWidth(),
                        mContentView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenShotBmp);
                mContentView.draw(canvas);
            } else {
                screenShotBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            mContentView.setBackground(backgroundDrawable);
        }
        return screenShotBmp;
    }

    @Override
    protected String getTitleText() {
        return getString(com.evvemex.camera.R.string.beauty_contest);
    }

    @Override
    protected String getReportTitle() {
        // The report title is the same text as the screen title.
        return getTitleText();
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
     * The isLoading flag is updated even when the loading view is null. Only the visibility change
     * depends on the view being bound.
     */
    private void setLoadingVisible(boolean visible) {
        this.isLoading = visible;
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
        }
    }

    private void setPercentWidth(View percentView, float percent) {
        // 比例下限为 2dp 换算的像素值 / 100
        percent = Math.max(DensityUtils.dpToPx(2.0f) / 100.0f, percent);
        int maxWidth = percentView.getResources().getDimensionPixelSize(
                com.evvemex.camera.R.dimen.beautycontest_score_line_max_width);
        // The cast truncates, so a maximum width of 301px at 0.5 gives 150px.
        int newWidth = (int) (maxWidth * percent);
        ViewGroup.LayoutParams lp = percentView.getLayoutParams();
        lp.width = newWidth;
        percentView.setLayoutParams(lp);
    }

    /**
     * Bound by the generated view binding, which wraps it in a debouncing listener.
     */
    @OnClick(com.evvemex.camera.R.id.tv_share)
    public void onShareClick() {
        shareReport();
    }

    @OnClick(com.evvemex.camera.R.id.tv_save)
    public void onSaveClick() {
        saveReport();
    }

    /**
     * The save and share event names are shared with other result screens, not specific to this
     * report.
     */
    @Override
    protected String getSaveEventName() {
        return "CommonResultSave";
    }

    @Override
    protected String getShareEventName() {
        return "CommonResultShare";
    }

    /**
     * Reads only the first two entries, casting each to BeautyContestFaceBean, so the list must
     * hold at least two such beans. Loading is hidden before binding so the spinner does not
     * overlap the scores.
     */
    @Override
    public void showFaceScans(List faceList) {
        beautyResult = ResultFactory.createResult((BeautyContestFaceBean) faceList.get(0),
                (BeautyContestFaceBean) faceList.get(1));
        hideLoading();
        bindScores();
    }

    /**
     * This undoes the masked state: the scroll view is shown, the ad container and mask are
     * hidden, and share and save appear.
     */
    private void showReportContent() {
        View scrollView = findViewById(com.kwad.sdk.R.id.scrollView);
        scrollView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(scrollView, View.VISIBLE);
        View adView = findViewById(com.evvemex.camera.R.id.fl_ad_container);
        adView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(adView, View.GONE);
        setViewVisible(mReportMaskLayout, false);
        setViewVisible(mShareBtn, true);
        setViewVisible(mSaveBtn, true);
    }

    @Override
    protected int getReportType() {
        return 2;
    }

    @Override
    protected String getStatisticName() {
        return "beautycontest";
    }

    @Override
    protected String getShowEventName() {
        return "CommonResultShow";
    }

    @Override
    String getFunctionName() {
        return "beautycontest";
    }

    @Override
    protected String getActionName() {
        return "ACTION_BEAUTY_CONTEST_YOU";
    }

    /**
     * No extra preparation is done for this report.
     */
    @Override
    protected void onPrepare() {
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_beauty_contest_layout;
    }

    /**
     * Nothing happens when a scan starts; loadImages already shows the loading view before
     * starting it.
     */
    @Override
    public void onScanStarted() {
    }

    /**
     * Baby prediction results are not used by this report, so this callback does nothing.
     */
    @Override
    public void showPredictResult(BabyPredictResultBean result) {

    }
}
