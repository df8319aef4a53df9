/*
 * Shows a hairstyle try-on result screen: the user's photo sits above a horizontal strip of
 * hairstyle templates grouped under three tabs, and picking a template asks a HairstyleProvider
 * presenter to render the photo with that style. Face data comes from the launch intent; when it
 * is absent, a face scan runs first, and onFacesDetected rebuilds the template list for the
 * detected gender and sends any waiting render request. Rendered image links arrive through
 * onResult and are cached per style id, so returning to a style and sharing both reuse them.
 * Locked styles show a mask whose button runs the unlock flow before requesting the render, and
 * the blocked flag shared with the base class is raised while loading or locked.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.Analytics;
import defaultpackage.AfterUnlockConfig;
import defaultpackage.BasePresenter;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.HairstyleAdapter;
import defaultpackage.HairstyleItem;
import defaultpackage.HairstyleProvider;
import defaultpackage.ImageDecoder;
import defaultpackage.ResultCallbacks;
import defaultpackage.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HairStyleOnlineReportActivity extends BaseReportActivity<AgeCameraResultBean> implements ResultCallbacks.Callback {

    /**
     * Keys for the extras that start packs into the launch intent.
     */
    private static final String EXTRA_FROM = "EXTRA_FROM";
    private static final String EXTRA_KEY_SCAN_INFO = "EXTRA_KEY_SCAN_INFO";
    private static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";
    private static final String EXTRA_STATISTIC_PREFIX = "EXTRA_STATISTIC_PREFIX";
    private static final String EXTRA_LOCK_FUN = "EXTRA_LOCK_FUN";
    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(R.id.scroll_view)
    LockScrollView mScrollView;
    @BindView(R.id.rv_template)
    RecyclerView mRv;
    @BindView(R.id.iv_user)
    ImageView mIvUser;
    /**
     * Gap in pixels between template cells, converted once from 10dp when the class is loaded.
     */
    private static final int ITEM_SPACING = DensityUtils.dp(10);
    @BindView(R.id.tv_save)
    TextView mSaveBtn;
    @BindView(R.id.tv_share)
    TextView mShareBtn;
    @BindView(R.id.element_container_view)
    TrashElementContainerView mTrashElementContainerView;
    @BindView(com.money.xy.R.id.loading_animation_view)
    View mLoadingView;
    /**
     * Backing list handed to the adapter. onFacesDetected refills it in place and then re-sets it
     * on the adapter.
     */
    private List<HairstyleItem> hairstyleItems;
    /**
     * Face data from the intent or from the scan. When it is null or empty, initData sets
     * needDetectFace so a scan runs before the first render request.
     */
    private List<FaceDetectBeanV4> faceResults;
    private HairstyleAdapter hairstyleAdapter;
    private HairstyleProvider hairstyleProvider;
    @BindView(R.id.tab_hot)
    TextView mTvHot;
    @BindView(R.id.tab_male)
    TextView mTvMale;
    @BindView(R.id.tab_female)
    TextView mTvFemale;

    private LinearLayoutManager layoutManager;
    private String userImagePath;
    private Bitmap userBitmap;
    private boolean needDetectFace;
    /**
     * Marks that a render should follow the face scan. onFacesDetected consumes it: on success it
     * sends the request, and on an empty result it hides loading and shows a failure toast.
     */
    private boolean pendingRequest;
    /**
     * Starts true and is overwritten from the unlock settings in setupViews. initData then either
     * preselects the first style or starts with a face scan.
     */
    private boolean showHotStyles = true;
    private String selectedStyleName;
    private String selectedStyleId;
    /**
     * Style id to rendered image link. It is filled only by successful onResult calls and read by
     * selection and sharing.
     */
    private Map<String, String> resultCache;
    /**
     * 0 is the hot tab, 1 and 2 are the gender tabs. Because it starts at 0, a first
     * updateTabColors(0) changes nothing and leaves the views' existing colors.
     */
    private int currentTab;
    /**
     * Adapter positions where the second and third tab sections begin. The two values may come in
     * either order, so readers use min and max or test both orderings.
     */
    private int firstBoundary;
    private int secondBoundary;


    /**
     * Puts a single face result under EXTRA_KEY_RESULT. initData tries to read that key as a list
     * first and falls back to a single parcelable.
     */
    public static void start(Activity activity, FaceDetectBeanV4 faceDetectBeanV4, ScanInfo scanInfo, String from, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(activity, HairStyleOnlineReportActivity.class);
        intent.putExtra(EXTRA_KEY_RESULT, faceDetectBeanV4);
        intent.putExtra(EXTRA_KEY_SCAN_INFO, scanInfo);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_STATISTIC_PREFIX, statisticPrefix);
        intent.putExtra(EXTRA_LOCK_FUN, lockFun);
        activity.startActivity(intent);
    }

    @Override
    protected Bitmap getShareBitmap() {
        // Returns the render for the selected style, decoded from the cached link, or null when
        // that style has not been generated yet.
        String linkUrl = resultCache.get(selectedStyleId);
        if (linkUrl != null) {
            return ImageDecoder.decode(linkUrl);
        }
        return null;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.hair_style);
    }

    @Override
    public void initData() {
        // setupViews must run before the branch below, because it sets showHotStyles,
        // userImagePath and the item list that the branch reads.
        super.initData();
        ImmersionBar.with(this).statusBarView(com.money.xy.R.id.status_bar_view).init();
        mTrashElementContainerView.setVisibility(View.GONE);
        setupViews();
        // Accepts either a list of faces or one face under the same key; a single face is wrapped
        // into a one-element list.
        faceResults = getIntent().getParcelableArrayListExtra(EXTRA_KEY_RESULT);
        if (faceResults == null) {
            FaceDetectBeanV4 faceResult = getIntent().getParcelableExtra(EXTRA_KEY_RESULT);
            if (faceResult != null) {
                faceResults = new ArrayList<>();
                faceResults.add(faceResult);
            }
        }
        if (faceResults == null || faceResults.isEmpty()) {
            needDetectFace = true;
        }
        if (showHotStyles) {
            onWatchAdClickVisible(mTvHot, true);
            updateTabColors(0);
            selectDefaultStyle();
        } else {
            // Without hot styles, the first style's lock decides the initial state: locked shows
            // the mask with share and save hidden, and unlocked queues a render to follow the
            // scan.
            if (isLocked(0)) {
                onWatchAdClickVisible(mReportMaskLayout, true);
                onWatchAdClickVisible(mShareBtn, false);
                onWatchAdClickVisible(mSaveBtn, false);
            } else {
                pendingRequest = true;
            }
            onWatchAdClickVisible(mTvHot, false);
            scanFace(userImagePath);
        }
    }

    /**
     * Recolors only when the index changes, so repeated scroll callbacks within one section do no
     * work. Indexes outside 0 to 2 are stored but leave the colors untouched.
     */
    private void updateTabColors(int tabIndex) {
        if (currentTab != tabIndex) {
            // Guards against calls after unbind has cleared the tab views.
            if (mTvHot != null) {
                currentTab = tabIndex;
                if (currentTab == 0) {
                    mTvHot.setTextColor(getResources().getColor(R.color.hair_select_color));
                    mTvMale.setTextColor(getResources().getColor(R.color.hair_normal_color));
                    mTvFemale.setTextColor(getResources().getColor(R.color.hair_normal_color));
                } else if (currentTab == 1) {
                    mTvHot.setTextColor(getResources().getColor(R.color.hair_normal_color));
                    mTvMale.setTextColor(getResources().getColor(R.color.hair_select_color));
                    mTvFemale.setTextColor(getResources().getColor(R.color.hair_normal_color));
                } else if (currentTab == 2) {
                    mTvHot.setTextColor(getResources().getColor(R.color.hair_normal_color));
                    mTvMale.setTextColor(getResources().getColor(R.color.hair_normal_color));
                    mTvFemale.setTextColor(getResources().getColor(R.color.hair_select_color));
                }
            }
        }
    }

    private void setupViews() {
        // Reads the optional unlock settings; when they are absent, showHotStyles keeps its
        // default of true.
        AfterUnlockConfig.AfterUnlockSettings afterUnlockSettings = (AfterUnlockConfig.AfterUnlockSettings) ServiceLocator.getInstance().getService(149, AfterUnlockConfig.class);
        if (afterUnlockSettings != null) {
            showHotStyles = afterUnlockSettings.isDefaultGender();
        }
        // The first image in the result bean is the user photo: it is shown, used as the mask's
        // blur background, and sent with every render request.
        if (resultBean.getImgList() != null && resultBean.getImgList().size() > 0) {
            userImagePath = resultBean.getImgList().get(0);
            userBitmap = BitmapFactory.decodeFile(resultBean.getImgList().get(0));
            mIvUser.setImageBitmap(userBitmap);
        }
        mReportMaskLayout.setWatchAdBtnOnClickListener(v -> onWatchAdClick(v));
        mReportMaskLayout.setReportInfo(entrance, getFunctionItem());
        mReportMaskLayout.setBlurBitmap(userBitmap);
        hairstyleItems = new ArrayList<>();
        // Relies on addPresenters having already created hairstyleProvider. The boundaries are
        // read after getItems so they describe this item list.
        hairstyleItems.addAll(hairstyleProvider.getItems(showHotStyles, true));
        firstBoundary = hairstyleProvider.getFirstBoundary();
        secondBoundary = hairstyleProvider.getSecondBoundary();
        resultCache = new HashMap<>();
        hairstyleAdapter = new HairstyleAdapter();
        hairstyleAdapter.setOnItemClickListener((view, item, index) -> onStyleSelected(view, item, index));
        mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first cell gets spacing on both sides and every other cell only on its
                // right, so cells stay ITEM_SPACING apart with an equal inset at the start.
                int pos = parent.getLayoutManager().getPosition(view);
                if (pos == 0) {
                    outRect.left = ITEM_SPACING;
                    outRect.right = ITEM_SPACING;
                } else {
                    outRect.right = ITEM_SPACING;
                }
            }
        });
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Maps the first visible position to a tab. For example, with boundaries 5 and 12
                // in either order, position 3 gives tab 0, 7 gives tab 1 and 15 gives tab 2.
                int pos = layoutManager.findFirstVisibleItemPosition();
                if (firstBoundary < secondBoundary) {
                    if (pos < firstBoundary) {
                        updateTabColors(0);
                    } else if (pos < secondBoundary) {
                        updateTabColors(1);
                    } else {
                        updateTabColors(2);
                    }
                } else {
                    if (pos < secondBoundary) {
                        updateTabColors(0);
                    } else if (pos < firstBoundary) {
                        updateTabColors(1);
                    } else {
                        updateTabColors(2);
                    }
                }
            }
        });
        // The listeners above read layoutManager only when scroll or layout events happen, and
        // those follow setLayoutManager, so the later assignment is in time.
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(hairstyleAdapter);
        hairstyleAdapter.setItems(hairstyleItems);
    }

    private void onWatchAdClick(View v) {
        // After unlocking, scans first when no face data exists and marks the render as pending;
        // otherwise it requests the render of the selected style directly.
        runWithUnlock(new DelayedTask(1) {
            @Override
            public void run() {
                if (needDetectFace) {
                    showLoading();
                    pendingRequest = true;
                    scanFace(userImagePath);
                } else {
                    showLoading();
                    hairstyleProvider.requestResult(userImagePath, selectedStyleId);
                }
            }
        });
    }

    private void onStyleSelected(View v, HairstyleItem item, int index) {
        // Index -1 is ignored before any selection or adapter state changes.
        if (index == -1) return;
        hairstyleAdapter.setSelectedPosition(index);
        hairstyleAdapter.notifyDataSetChanged();
        // The style id serves as both the title and the cache key.
        selectedStyleName = item.getStyleId();
        selectedStyleId = item.getStyleId();
        // savedStyleIds is kept by the base class and decides whether the save button reads saved
        // or save.
        if (savedStyleIds.containsKey(selectedStyleName)) {
            mSaveBtn.setText(R.string.saved);
        } else {
            mSaveBtn.setText(R.string.save);
        }
        String cachedImageUrl = resultCache.get(selectedStyleId);
        // A cached result is shown even when the style is locked; only an uncached locked style
        // shows the mask and hides share and save.
        if (cachedImageUrl == null && isLocked(index)) {
            blocked = true;
            onWatchAdClickVisible(mReportMaskLayout, true);
            onWatchAdClickVisible(mShareBtn, false);
            onWatchAdClickVisible(mSaveBtn, false);
        } else {
            blocked = false;
            onWatchAdClickVisible(mReportMaskLayout, false);
            onWatchAdClickVisible(mShareBtn, true);
            onWatchAdClickVisible(mSaveBtn, true);
            // With nothing cached, a render is requested and shows loading until onResult arrives.
            if (TextUtils.isEmpty(cachedImageUrl)) {
                showLoading();
                hairstyleProvider.requestResult(userImagePath, selectedStyleId);
            } else {
                showResultImage(cachedImageUrl);
            }
        }
        Analytics.trackEvent("HairstyleResultHairstyleChoose",
                new String[]{"pageEntrance", entrance, "functionItem", getFunctionItem()});
    }

    private void selectDefaultStyle() {
        // Expects hairstyleItems to be non-empty, since get(0) throws on an empty list. blocked is
        // raised before the lock check, and showLoading then replaces it on the unlocked path.
        blocked = true;
        hairstyleAdapter.setSelectedPosition(0);
        hairstyleAdapter.notifyDataSetChanged();
        HairstyleItem firstItem = hairstyleItems.get(0);
        selectedStyleName = firstItem.getStyleId();
        selectedStyleId = firstItem.getStyleId();
        if (isLocked(0)) {
            onWatchAdClickVisible(mReportMaskLayout, true);
            onWatchAdClickVisible(mShareBtn, false);
            onWatchAdClickVisible(mSaveBtn, false);
        } else {
            if (needDetectFace) {
                showLoading();
                pendingRequest = true;
                scanFace(userImagePath);
            } else {
                showLoading();
                hairstyleProvider.requestResult(userImagePath, selectedStyleId);
            }
        }
    }

    @Override
    public void onFacesDetected(List result) {
        // Cleared even on failure, so later unlock clicks go straight to requestResult instead of
        // rescanning.
        needDetectFace = false;
        faceResults = new ArrayList<>();
        if (result == null || result.isEmpty()) {
            if (pendingRequest) {
                hideLoading();
                showToast("加载失败，请重试");
            }
            return;
        }
        // Only the first detected face is used; it is copied into a FaceDetectBeanV4 that keeps
        // gender, ethnicity and contour.
        AgeCameraFaceBean bean = (AgeCameraFaceBean) result.get(0);
        FaceDetectBeanV4 faceBean = new FaceDetectBeanV4();
        faceBean.gender = bean.getGender();
        faceBean.ethnicity = bean.getEthnicity();
        faceBean.setLandMark(bean.getFaceContour());
        faceResults.add(faceBean);
        // The gender labels on tabs 1 and 2 follow the detected gender, which must be exactly
        // "Male" for the male order; the items are rebuilt for that gender below.
        boolean isMale = TextUtils.equals("Male", bean.getGender());
        if (isMale) {
            mTvMale.setText("男性");
            mTvFemale.setText("女性");
        } else {
            mTvMale.setText("女性");
            mTvFemale.setText("男性");
        }
        // Replacing the items resets the selection to index 0, so the selected style id is re-read
        // from the new first item.
        hairstyleItems.clear();
        hairstyleItems.addAll(hairstyleProvider.getItems(showHotStyles, isMale));
        hairstyleAdapter.setItems(hairstyleItems);
        hairstyleAdapter.setSelectedPosition(0);
        hairstyleAdapter.notifyDataSetChanged();
        HairstyleItem firstItem = hairstyleItems.get(0);
        selectedStyleName = firstItem.getStyleId();
        selectedStyleId = firstItem.getStyleId();
        // Only a request queued before the scan is sent; a scan started without one just refreshes
        // the list.
        if (pendingRequest) {
            pendingRequest = false;
            showLoading();
            hairstyleProvider.requestResult(userImagePath, selectedStyleId);
        }
    }

    @OnClick(R.id.tab_hot)
    public void onHotClick() {
        scrollToTab(0);
    }

    @OnClick(R.id.tab_male)
    public void onMaleClick() {
        scrollToTab(1);
    }

    @OnClick(R.id.tab_female)
    public void onFemaleClick() {
        scrollToTab(2);
    }

    /**
     * Jumps to the start of a tab's section and recolors first. For example, with boundaries 12
     * and 5, tab 1 scrolls to 5 and tab 2 to 12.
     */
    private void scrollToTab(int type) {
        updateTabColors(type);
        if (type == 0) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else if (type == 1) {
            layoutManager.scrollToPositionWithOffset(Math.min(firstBoundary, secondBoundary), 0);
        } else if (type == 2) {
            layoutManager.scrollToPositionWithOffset(Math.max(firstBoundary, secondBoundary), 0);
        }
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
    protected String getCurrentTitle() {
        // Uses the selected style id once one exists, otherwise the base function title.
        if (TextUtils.isEmpty(selectedStyleName)) {
            return getFunctionTitle();
        }
        return selectedStyleName;
    }

    @Override
    protected void showSavedState() {
        if (mSaveBtn != null) {
            mSaveBtn.setText("已保存");
        }
    }

    @Override
    public void onLockStateChanged(boolean rewarded) {
        super.onLockStateChanged(rewarded);
        // blocked is always raised, but the mask is shown only when the first item is locked.
        blocked = true;
        if (isLocked(0)) {
            onWatchAdClickVisible(mReportMaskLayout, true);
            onWatchAdClickVisible(mShareBtn, false);
            onWatchAdClickVisible(mSaveBtn, false);
        }
    }

    @Override
    public void showLoading() {
        setLoading(true);
    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }

    private void setLoading(boolean show) {
        // blocked mirrors the loading state, so hiding the loader also clears any blocked flag a
        // lock path set.
        blocked = show;
        if (show && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResult(boolean success, String linkUrl) {
        hideLoading();
        if (success) {
            onWatchAdClickVisible(mReportMaskLayout, false);
            onWatchAdClickVisible(mShareBtn, true);
            onWatchAdClickVisible(mSaveBtn, true);
            if (!TextUtils.isEmpty(linkUrl)) {
                // Stored under whatever style is selected when the result arrives.
                resultCache.put(selectedStyleId, linkUrl);
                showResultImage(linkUrl);
            }
        } else {
            showToast("加载失败，请重试");
        }
    }

    private void showResultImage(String linkUrl) {
        // Decodes the link and replaces the user photo in the same image view.
        Bitmap bitmap = ImageDecoder.decode(linkUrl);
        mIvUser.setImageBitmap(bitmap);
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        super.addPresenters(presenters);
        // The provider receives this activity as its callback, and setupViews reads it later.
        hairstyleProvider = new HairstyleProvider(this);
        presenters.add(hairstyleProvider);
    }

    /**
     * Fixed event and identifier names returned to the base report screen.
     */
    @Override
    protected String getShareEventName() {
        return "HairstyleResultShare";
    }

    @Override
    protected String getSaveEventName() {
        return "HairstyleResultSave";
    }

    @Override
    protected int getReportType() {
        return 2;
    }

    @Override
    String getFunctionName() {
        return "changehair";
    }

    @Override
    protected String getStatisticName() {
        return "Hairstyle";
    }

    @Override
    protected String getActionName() {
        return "ACTION_HAIR_STYLE";
    }

    @Override
    protected String getShowEventName() {
        return "HairstyleResultshow";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hair_style;
    }
}
