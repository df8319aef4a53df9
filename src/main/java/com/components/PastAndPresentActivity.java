/*
 * Shows a face photo restyled into a past era and lets the user switch between the original and
 * three era choices in a horizontal list. initData builds the list, sets up the locked-content
 * mask and selects item 1. selectEra turns the chosen item into an era key, then shows a cached
 * response, shows the mask when that function is locked, or asks the presenter for a result. A
 * request needs a gender, so without a scan result a face scan runs first and onFaceScanned
 * resumes the request through pendingSave. showResponse caches each response under its era and
 * shows only the one matching the current selection; save and share then use the shown bitmap.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.bean.response.PastAndPresentResponse;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.BasePresenter;
import defaultpackage.RecyclerItemClicker;
import defaultpackage.ImageDecoder;
import defaultpackage.NetworkUtils;
import defaultpackage.StyleItem;
import defaultpackage.BitmapDecoder;
import defaultpackage.PastAndPresentCallbacks;
import defaultpackage.PastAndPresentPresenter;
import defaultpackage.FuncMenuAdapter;
import com.evvemex.camera.template.widget.RoundSketchImageView;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Report screen typed on FaceDetectBeanV4 that also receives presenter callbacks; scanInfo,
 * scanResult and savedRecords are inherited, not declared here.
 */
public class PastAndPresentActivity extends BaseReportActivity<FaceDetectBeanV4> implements PastAndPresentCallbacks.Callback {

    @BindView(R.id.iv_past_result)
    RoundSketchImageView mIvPastResult;

    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;

    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;

    @BindView(R.id.tv_save)
    TextView mSaveBtn;

    @BindView(R.id.tv_share)
    TextView mShareBtn;

    @BindView(R.id.my_recyclerView)
    MyScrollRecyclerView mFuncRecyclerView;

    /**
     * Era key drawn for item 1 on its first selection; once set, later visits to item 1 reuse it
     * instead of drawing again.
     */
    private String savedEra;
    /**
     * Null until setLocked runs; after that, requestResult re-applies this value instead of
     * sending a request.
     */
    private Boolean isLocked;
    /**
     * True while a face scan started here is outstanding, so a second scan is not started;
     * onFaceScanned clears it.
     */
    private boolean requestSent;
    /**
     * Bitmap of the era result on screen; getShareBitmap prefers it over the original photo.
     */
    private Bitmap resultBitmap;
    /**
     * Label returned by getCurrentTitle: "now" for the original, otherwise the era of the selected
     * item.
     */
    private String currentEraLabel;
    /**
     * Marks that a result is wanted; if the scan has not finished, onFaceScanned consumes the flag
     * and sends the request for currentEraKey.
     */
    private boolean pendingSave;
    /**
     * Null until gender is known; picks the male or female icon set, and lets onFaceScanned skip
     * the rebuild when gender is unchanged.
     */
    private Boolean isMale;

    private static final int cornerRadius = DensityUtils.dp2px(8.0f);

    /**
     * Era key sent to the presenter and used for cache and saved-state lookups; for item 1 it is
     * one of two keys.
     */
    private String currentEraKey = "民国";
    private String originalImagePath;
    /**
     * Responses that decoded to a bitmap, keyed by era, so going back to an era shows it without a
     * new request.
     */
    private Map<String, PastAndPresentResponse> responseCache = new HashMap<>();

    private FuncMenuAdapter funcAdapter;
    private List<StyleItem> styleItems = new ArrayList<>();
    /**
     * -1 means nothing selected yet; selectEra ignores a repeat of the current index, and
     * setLocked falls back to item 1 while this is -1.
     */
    private int selectedIndex = -1;
    private PastAndPresentPresenter imagePresenter;

    /**
     * Packs the face result, scan info, source tag, statistics prefix and lock flag under fixed
     * extra keys and starts this activity from the given context.
     */
    public static void start(Context context, FaceDetectBeanV4 result, ScanInfo mScanInfo, String from, String statisticPrefix, boolean isLockFun) {
        Intent intent = new Intent(context, PastAndPresentActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", result);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", mScanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", isLockFun);
        context.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<BasePresenter> list) {
        super.addPresenters(list);
        // The presenter gets this activity as its callback; keeping it in imagePresenter lets
        // selectEra, requestResult and onFaceScanned send requests directly.
        imagePresenter = new PastAndPresentPresenter(this);
        list.add(imagePresenter);
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this)
                .statusBarView(com.money.xy.R.id.status_bar_view)
                .init();

        // The first scan image is the source photo for every request, for the original list item
        // and for the fallback share image.
        originalImagePath = scanInfo.getImgList().get(0);

        setupStyleList();
        mIvPastResult.setRadius(DensityUtils.dp2px(12.0f));
        mReportMaskLayout.setFixedDesc(true);
        mReportMaskLayout.setRadius(DensityUtils.dp2px(12.0f));
        // Tapping the mask's ad button leads, through onWatchAdClick, to a result request.
        mReportMaskLayout.setWatchAdBtnOnClickListener(view -> onWatchAdClick(view));

        if (scanInfo != null) {
            mReportMaskLayout.setMaskImage(BitmapFactory.decodeFile(scanInfo.getImgList().get(0)), DensityUtils.dp2px(12.0f));
        }

        // The original photo is shown first, then item 1 is selected, which may replace it with a
        // result or cover it with the mask.
        showResultImage();
        selectEra(1);
    }

    private void onWatchAdClick(View view) {
        VdsAgent.lambdaOnClick(view);

        // With no network the ad is not offered; only a toast is shown.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getString(R.string.net_connect_error));
            return;
        }

        // After the reward ad, the task marks a result as wanted and calls requestResult.
        watchRewardAd(new DelayedTask(1) {
            @Override
            public void run() {
                pendingSave = true;
                requestResult();
            }
        });
    }

    private void setupStyleList() {
        // Item 0 is always the decoded original photo, unselected; the three era items follow only
        // once gender is known.
        styleItems.clear();
        styleItems.add(new StyleItem(0, BitmapFactory.decodeFile(originalImagePath), "原图", false));
        if (scanResult != null) {
            // Any gender other than "female" (ignoring case) takes the male icon set; item 1
            // starts selected in both sets.
            boolean isFemale = TextUtils.equals(scanResult.gender.toLowerCase(), "female");
            if (isFemale) {
                isMale = false;
                styleItems.add(new StyleItem(R.drawable.ic_past_pre, null, "前世的我", true));
                styleItems.add(new StyleItem(R.drawable.ic_tang_pre, null, "唐朝的我", false));
                styleItems.add(new StyleItem(R.drawable.ic_han_logo, null, "汉朝的我", false));
            } else {
                isMale = true;
                styleItems.add(new StyleItem(R.drawable.ic_past_pre_male, null, "前世的我", true));
                styleItems.add(new StyleItem(R.drawable.ic_tang_pre_male, null, "唐朝的我", false));
                styleItems.add(new StyleItem(R.drawable.ic_han_logo_male, null, "汉朝的我", false));
            }
        } else if (!requestSent) {
            requestSent = true;
            startFaceScan(originalImagePath);
        }

        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(this);
        linearLayoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFuncRecyclerView.setLayoutManager(linearLayoutManagers);
        funcAdapter = new FuncMenuAdapter(styleItems, this);
        mFuncRecyclerView.setAdapter(funcAdapter);
        funcAdapter.notifyDataSetChanged();

        // Every item gets a 7dp right gap and the first also gets a 16dp left margin, so the row
        // starts inset from the edge.
        mFuncRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childLayoutPosition = parent.getLayoutManager().getPosition(view);
                outRect.right = DensityUtils.dp2px(7.0f);
                if (childLayoutPosition == 0) {
                    outRect.left = DensityUtils.dp2px(16.0f);
                }
            }
        });

        RecyclerItemClicker.addTo(mFuncRecyclerView).setOnItemClickListener((recyclerView, v, position, id) -> onStyleItemClick(recyclerView, v, position, id));
    }

    /**
     * Clears every selection flag, marks the tapped position and redraws, then lets selectEra
     * decide what to show.
     */
    private void onStyleItemClick(RecyclerView recyclerView, View view, int position, long id) throws ParseException {
        for (StyleItem item : styleItems) {
            item.setSelected(false);
        }
        styleItems.get(position).setSelected(true);
        funcAdapter.notifyDataSetChanged();

        selectEra(position);
    }

    private void selectEra(int index) {
        // A repeat of the current index is ignored, so tapping the same item never sends a second
        // request.
        if (selectedIndex == index) return;
        selectedIndex = index;

        switch (index) {
            // The original photo needs no request: the buttons are shown, the mask is hidden, and
            // the method returns before any cache or lock check.
            case 0:
                currentEraLabel = "now";
                setViewVisible(mSaveBtn, true);
                setViewVisible(mShareBtn, true);
                setViewVisible(mReportMaskLayout, false);
                showResultImage();
                return;
            case 1:
                currentEraLabel = "民国";
                // Example: on the first selection, a currentTimeMillis of 1001 is odd, so the key
                // becomes "民国" and is stored; later returns to item 1 reuse it.
                if (TextUtils.isEmpty(savedEra)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis % 2 == 0) {
                        currentEraKey = "清朝";
                    } else {
                        currentEraKey = "民国";
                    }
                    savedEra = currentEraKey;
                } else {
                    currentEraKey = savedEra;
                }
                break;
            case 2:
                currentEraLabel = "唐朝";
                currentEraKey = "唐朝";
                break;
            case 3:
                currentEraLabel = "汉朝";
                currentEraKey = "汉朝";
                break;
        }

        // The save button text follows whether savedRecords already holds this era key.
        if (savedRecords.containsKey(currentEraKey)) {
            mSaveBtn.setText(R.string.saved);
        } else {
            mSaveBtn.setText(R.string.save);
        }

        // A cached response wins. Otherwise the lock for index minus one (item 1 checks 0) shows
        // the mask and hides save and share. Otherwise a request is sent.
        if (responseCache.containsKey(currentEraKey)) {
            showResponse(responseCache.get(currentEraKey));
        } else if (isFunLocked(index - 1)) {
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mSaveBtn, false);
            setViewVisible(mShareBtn, false);
        } else {
            showLoading();
            // Set here too, so that when the scan is still missing, onFaceScanned sends the
            // request once gender arrives.
            pendingSave = true;
            if (scanResult != null) {
                imagePresenter.requestPastLife(originalImagePath, scanResult.gender, currentEraKey);
            } else if (!requestSent) {
                requestSent = true;
                startFaceScan(originalImagePath);
            }
        }
    }

    /**
     * 请求前世今生结果
     */
    private void requestResult() {
        // Once setLocked has stored a value, it is re-applied to the base class and no request is
        // made.
        if (isLocked != null) {
            super.setLocked(isLocked);
            return;
        }

        // Same path as selectEra: a direct request when gender is known, otherwise one face scan
        // whose callback sends it.
        showLoading();
        if (scanResult != null) {
            imagePresenter.requestPastLife(originalImagePath, scanResult.gender, currentEraKey);
        } else if (!requestSent) {
            requestSent = true;
            startFaceScan(originalImagePath);
        }
    }

    private void showResultImage() {
        // Decodes the photo from disk on every call to put the original back in the result view.
        Bitmap bitmap = BitmapFactory.decodeFile(originalImagePath);
        mIvPastResult.setImageBitmap(bitmap);
    }

    @Override
    public void onFaceScanned(BaseFaceScanBean result) {
        super.onFaceScanned(result);
        // Clearing the flag lets a later missing-scan path start a new scan.
        requestSent = false;
        // The result must be an AgeCameraFaceBean, or this cast throws ClassCastException.
        AgeCameraFaceBean resultBean = (AgeCameraFaceBean) result;
        // A fresh FaceDetectBeanV4 replaces scanResult with the scanned gender, ethnicity and face
        // contour, so later requests carry this gender.
        scanResult = new FaceDetectBeanV4();
        scanResult.gender = resultBean.getGender();
        scanResult.ethnicity = resultBean.getEthnicity();
        scanResult.setLandMark(resultBean.getFaceContour());
        boolean isMaleGender = TextUtils.equals(resultBean.getGender().toLowerCase(), "male");
        // The list is rebuilt only when gender was unknown or has changed; for example, after
        // setupStyleList ran without a scan, isMale is null, so the three era items are added now.
        if (isMale == null || isMale != isMaleGender) {
            isMale = isMaleGender;
            styleItems.clear();
            styleItems.add(new StyleItem(0, BitmapFactory.decodeFile(originalImagePath), "原图", false));
            if (!isMale) {
                styleItems.add(new StyleItem(R.drawable.ic_past_pre, null, "前世的我", true));
                styleItems.add(new StyleItem(R.drawable.ic_tang_pre, null, "唐朝的我", false));
                styleItems.add(new StyleItem(R.drawable.ic_han_logo, null, "汉朝的我", false));
            } else {
                styleItems.add(new StyleItem(R.drawable.ic_past_pre_male, null, "前世的我", true));
                styleItems.add(new StyleItem(R.drawable.ic_tang_pre_male, null, "唐朝的我", false));
                styleItems.add(new StyleItem(R.drawable.ic_han_logo_male, null, "汉朝的我", false));
            }
            funcAdapter.notifyDataSetChanged();
        }
        // A request wanted earlier, from selectEra, requestResult or the ad, is sent now that
        // gender is known, for whichever era is current at this moment.
        if (pendingSave) {
            pendingSave = false;
            imagePresenter.requestPastLife(originalImagePath, scanResult.gender, currentEraKey);
        }
    }

    @Override
    public void setLocked(boolean isLocked) {
        // Stores the value so requestResult can re-apply it; unlike setupStyleList, the rebuilt
        // list always holds all four items.
        super.setLocked(isLocked);
        this.isLocked = isLocked;

        // The rebuilt list keeps the current selection, or item 1 before any selection. The icon
        // set follows isMale.
        boolean male = Boolean.TRUE.equals(isMale);
        int selected = selectedIndex < 0 ? 1 : selectedIndex;
        styleItems.clear();
        styleItems.add(new StyleItem(0, BitmapFactory.decodeFile(originalImagePath), "原图", selected == 0));
        styleItems.add(new StyleItem(male ? R.drawable.ic_past_pre_male : R.drawable.ic_past_pre, null, "前世的我", selected == 1));
        styleItems.add(new StyleItem(male ? R.drawable.ic_tang_pre_male : R.drawable.ic_tang_pre, null, "唐朝的我", selected == 2));
        styleItems.add(new StyleItem(male ? R.drawable.ic_han_logo_male : R.drawable.ic_han_logo, null, "汉朝的我", selected == 3));
        funcAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataReset() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_past_and_present_layout;
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        saveImage();
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareImage();
    }

    @Override
    public void showLoading() {
        // isLoading is kept in step with the spinner; the null check covers calls before binding
        // or after unbind.
        isLoading = true;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
        }
    }

    @Override
    protected Bitmap getShareBitmap() {
        // Returns a mutable ARGB_8888 copy, so the caller can change or recycle it without
        // touching the shown result; with no result yet it decodes the original photo.
        if (resultBitmap != null) {
            return resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return BitmapDecoder.decodeFile(originalImagePath);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.previous_life);
    }

    @Override
    protected String getCurrentTitle() {
        // Falls back to the screen title only while no era has been selected.
        if (TextUtils.isEmpty(currentEraLabel)) {
            return getTitleText();
        }
        return currentEraLabel;
    }

    @Override
    protected void showSavedState() {
        // The null check covers the view having been unbound.
        if (mSaveBtn != null) {
            mSaveBtn.setText("已保存");
        }
    }

    @Override
    public void showResponse(PastAndPresentResponse response) {
        // Loading is hidden for every response; a null one changes nothing else.
        hideLoading();
        if (response != null) {
            Bitmap bitmap = ImageDecoder.decodeImage(response.getPic());
            if (bitmap != null) {
                // Only responses that decode to a bitmap are cached, so a failed decode is
                // requested again on the next visit. The first good response for an era is never
                // overwritten. It is cached under its own era, even when another is now selected.
                if (!responseCache.containsKey(response.getEra())) {
                    responseCache.put(response.getEra(), response);
                }
            }
            // An answer for an era that is no longer selected is not shown.
            if (selectedIndex == 0 || !TextUtils.equals(response.getEra(), currentEraKey)) {
                return;
            }
            // Kept for getShareBitmap; it is null when decoding failed, and sharing then falls
            // back to the original photo.
            resultBitmap = bitmap;
            mIvPastResult.setImageBitmap(resultBitmap);
            showResultView();
        }
    }

    private void showResultView() {
        // Hides the lock mask and shows save and share once a result is on screen.
        setViewVisible(mReportMaskLayout, false);
        setViewVisible(mShareBtn, true);
        setViewVisible(mSaveBtn, true);
    }

    @Override
    String getFunctionName() {
        return "Pastlife";
    }

    @Override
    protected String getActionName() {
        return "ACTION_PREVIOUS_LIFE";
    }

    @Override
    protected String getStatisticName() {
        return "previousLife";
    }

    /**
     * Save, show and share report the shared common event names, not names specific to this
     * function.
     */
    @Override
    protected String getSaveEventName() {
        return "CommonResultSave";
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
    protected int getReportType() {
        return 2;
    }
}
