/*
 * Shows a hairstyle try-on report. The user's first report image is drawn under a horizontal strip
 * of hairstyle templates read from a bundled config. Picking a template either shows an ad-unlock
 * mask or fetches that style's overlay PNG, from a disk cache or by download. The overlay is then
 * handed to HairRenderer and placed as one movable ImageElement per detected face. Faces come from
 * the launch intent or from onFacesDetected. The strip's tabs, scroll position and the group start
 * indices are kept in step, so scrolling highlights a tab and tapping a tab scrolls to its group.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.AfterUnlockConfig;
import defaultpackage.Analytics;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.DownloadCallback;
import defaultpackage.DownloadRequest;
import defaultpackage.DownloadManager;
import defaultpackage.Element;
import defaultpackage.HairConfigManager;
import defaultpackage.HairRenderer;
import defaultpackage.HairstyleMapAdapter;
import defaultpackage.ImageElement;
import defaultpackage.PhotoStorage;
import defaultpackage.ServiceLocator;
import defaultpackage.WindowHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 换发报告(Hair style report)
 */
public class HairStyleReportActivity extends BaseReportActivity implements ElementContainerView.ElementListener {

    /**
     * Decoded from the first report image path. It is shared with HairRenderer, the blur mask and
     * the container sizing, so it must be set before setupElementContainer runs.
     */
    private Bitmap userBitmap;
    private String userImagePath;
    private String currentHairUrl;

    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(R.id.rv_template)
    RecyclerView mRv;
    @BindView(R.id.tv_share)
    TextView mShareBtn;
    @BindView(R.id.tv_save)
    TextView mSaveBtn;

    @BindView(R.id.element_container_view)
    TrashElementContainerView mTrashElementContainerView;
    @BindView(R.id.iv_user)
    ImageView mIvUser;
    @BindView(R.id.scroll_view)
    LockScrollView mScrollView;

    @BindView(R.id.tab_hot)
    TextView mTvHot;
    @BindView(R.id.tab_male)
    TextView mTvMale;
    @BindView(R.id.tab_female)
    TextView mTvFemale;

    @BindView(com.money.xy.R.id.loading_animation_view)
    View mLoadingView;

    /**
     * Overlay elements currently placed in the container, one per face. They are released and
     * rebuilt each time a new overlay bitmap arrives.
     */
    private List<ImageElement> elements;
    private List<Map<String, String>> hairStyleList;
    private HairstyleMapAdapter hairAdapter;
    private List<FaceDetectBeanV4> faceList;
    /**
     * True when no face came with the intent. Selection then goes through loadImage instead of
     * loadHairImage, and onFacesDetected sets it back to false.
     */
    private boolean noFaceDetected;

    private String imageUrl;
    /**
     * Keyed by full overlay URL. An entry of true means that overlay has already been shown once,
     * so reselecting it skips the ad gate in onHairItemSelected.
     */
    private Map<String, Boolean> savedResults;
    /**
     * Spacing of 10dp between strip items, converted to pixels once when the class loads.
     */
    private static final int itemSpacing = DensityUtils.dp2px(10.0F);

    /**
     * Highlighted tab: 0 is hot, 1 is the first gender tab and 2 is the second. It starts at 0,
     * and updateTabColor ignores a request for the tab already stored here.
     */
    private int selectedTab;
    /**
     * Adapter index where each gender group starts in hairStyleList. Either one can be the
     * smaller, so callers compare them or use min and max instead of assuming an order.
     */
    private int firstGroupStart;
    private int secondGroupStart;
    private LinearLayoutManager layoutManager;

    /**
     * Defaults to true and is overwritten from the after-unlock settings when those are present.
     * It decides whether the hot tab is shown and whether the list is regrouped by gender once
     * faces arrive.
     */
    private boolean includeHotStyles = true;

    /**
     * Starts the report with a single face. initData reads the EXTRA_KEY_RESULT extra back as a
     * list first and then as a single parcelable.
     */
    public static void launch(Activity context, FaceDetectBeanV4 faceResult, ScanInfo scanInfo,
                              String from, String statisticPrefix, boolean isLockFun) {
        Intent intent = new Intent(context, HairStyleReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", faceResult);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", isLockFun);
        context.startActivity(intent);
    }

    /**
     * Renders the container view through its drawing cache and returns a copy, or null if no cache
     * could be built or the copy failed.
     */
    @Override
    protected Bitmap getShareBitmap() {
        View container = findViewById(R.id.container);
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        Bitmap bmp = null;
        try {
            Bitmap bitmap = container.getDrawingCache();
            if (bitmap != null) {
                // Copies the cached bitmap, because the cache is destroyed below and its own
                // bitmap cannot outlive that call.
                bmp = Bitmap.createBitmap(bitmap, 0, 0, container.getWidth(),
                        container.getHeight());
            }
        } catch (Exception e) {
            // ignored
        }
        container.destroyDrawingCache();
        container.setDrawingCacheEnabled(false);
        return bmp;
    }

    @Override
    protected String getReportTitle() {
        return getString(R.string.hair_style);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            float y = ev.getY();
            if (mReportMaskLayout.getVisibility() != View.VISIBLE) {
                // The container's visible height is its height minus the scroll offset. For
                // example, with a 1000px container scrolled by 300, a press at y of 700 or less
                // lands on the overlay, so page scrolling is locked and the drag can move the
                // element.
                if (y <= mTrashElementContainerView.getHeight() - mScrollView.getScrollY()) {
                    mScrollView.setScrollEnable(false);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Scrolling is unlocked on every release or cancel, whichever branch locked it.
            mScrollView.setScrollEnable(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Must run after views are bound, since loadHairData touches the image view, the mask and the
     * RecyclerView before any faces are read.
     */
    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this)
                .statusBarView(com.money.xy.R.id.status_bar_view)
                .init();
        WindowHelper.init(this);
        loadHairData();

        // Accepts either a list of faces or a single one under the same key. A single face is
        // wrapped in a new list, so later code only handles lists.
        faceList = getIntent().getParcelableArrayListExtra("EXTRA_KEY_RESULT");
        if (faceList == null) {
            FaceDetectBeanV4 face = getIntent().getParcelableExtra("EXTRA_KEY_RESULT");
            if (face != null) {
                faceList = new ArrayList<>();
                faceList.add(face);
            }
        }
        if (faceList == null || faceList.isEmpty()) {
            noFaceDetected = true;
        }

        // With hot styles, item 0 is shown right away through showDefaultHair. Without them, only
        // the user image is loaded, and the mask hides share and save if item 0 needs an ad.
        if (includeHotStyles) {
            setVisible(mTvHot, true);
            updateTabColor(0);
            showDefaultHair();
        } else {
            boolean needWatchAd = needsWatchAd(0);
            if (needWatchAd) {
                setVisible(mReportMaskLayout, true);
                setVisible(mShareBtn, false);
                setVisible(mSaveBtn, false);
            }
            setVisible(mTvHot, false);
            loadImage(userImagePath);
        }

        // Registers the activity for container callbacks after loadHairData has already set its
        // own listener in setupElementContainer.
        mTrashElementContainerView.setElementListener(this);
    }

    /**
     * Recolors the three tabs so that only the chosen one uses the select color. It returns early
     * if the tab is unchanged or the tab views are not bound.
     */
    private void updateTabColor(int tab) {
        if (selectedTab == tab || null == mTvHot) {
            return;
        }
        selectedTab = tab;
        if (selectedTab == 0) {
            mTvHot.setTextColor(getResources().getColor(R.color.hair_select_color));
            mTvMale.setTextColor(getResources().getColor(R.color.hair_normal_color));
            mTvFemale.setTextColor(getResources().getColor(R.color.hair_normal_color));
        } else if (selectedTab == 1) {
            mTvHot.setTextColor(getResources().getColor(R.color.hair_normal_color));
            mTvMale.setTextColor(getResources().getColor(R.color.hair_select_color));
            mTvFemale.setTextColor(getResources().getColor(R.color.hair_normal_color));
        } else if (selectedTab == 2) {
            mTvHot.setTextColor(getResources().getColor(R.color.hair_normal_color));
            mTvMale.setTextColor(getResources().getColor(R.color.hair_normal_color));
            mTvFemale.setTextColor(getResources().getColor(R.color.hair_select_color));
        }
    }

    /**
     * Loads settings, the user image, the mask and the template strip. Any IOException from the
     * config asset leaves the adapter unattached to the RecyclerView.
     */
    private void loadHairData() {
        AfterUnlockConfig.AfterUnlockSettings settings = (AfterUnlockConfig.AfterUnlockSettings) ServiceLocator.getInstance().getService(149, AfterUnlockConfig.class);
        // If no settings object is registered, includeHotStyles keeps its default of true.
        if (settings != null) {
            includeHotStyles = settings.isIncludeHotStyles();
        }

        // Only the first image path is used. With no images, userBitmap stays null and the
        // container is not sized.
        if (null != reportInfo.getImgList() && reportInfo.getImgList().size() > 0) {
            userImagePath = (String) reportInfo.getImgList().get(0);
            userBitmap = BitmapFactory.decodeFile((String) reportInfo.getImgList().get(0));
            mIvUser.setImageBitmap(userBitmap);
            HairRenderer.getInstance().setUserBitmap(userBitmap);
            setupElementContainer();
        }

        // After the unlock task runs, a case with no face reloads the user image, and a case with
        // faces fetches the overlay for the current imageUrl.
        mReportMaskLayout.setWatchAdBtnOnClickListener(v -> {
            runDelayedTask(new DelayedTask(1) {
                @Override
                public void run() {
                    if (noFaceDetected) {
                        showLoading();
                        loadImage(userImagePath);
                    } else {
                        loadHairImage();
                    }
                }
            });

        });
        mReportMaskLayout.setInfo(pageEntrance, getStatisticName());
        mReportMaskLayout.setBlurBitmap(userBitmap);

        elements = new ArrayList<>();

        try {
            InputStream inputStream = getResources().getAssets().open("hair_config");
            // Parses the asset, including hot styles only when the setting allows it. The group
            // start indices are read from the manager right after, because parseConfig is what
            // fills them.
            List<Map<String, String>> hairList = HairConfigManager.getInstance().parseConfig(inputStream, includeHotStyles, true);

            firstGroupStart = HairConfigManager.getInstance().firstGroupStart;
            secondGroupStart = HairConfigManager.getInstance().secondGroupStart;

            hairStyleList = new ArrayList<>();
            hairStyleList.addAll(hairList);
            savedResults = new HashMap<>();
            hairAdapter = new HairstyleMapAdapter();
            hairAdapter.setOnItemClickListener(this::onHairItemSelected);

            // Gives the first item a left and a right margin and every other item only a right
            // margin. For example, items get 10dp on the outer left edge and then 10dp between
            // each pair.
            mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int pos = parent.getLayoutManager().getPosition(view);
                    if (pos == 0) {
                        outRect.left = itemSpacing;
                        outRect.right = itemSpacing;
                    } else {
                        outRect.right = itemSpacing;
                    }
                }
            });

            // Maps the first visible position to a tab. For example, with firstGroupStart 0 and
            // secondGroupStart 12, positions 0 to 11 highlight tab 1 and 12 and above highlight
            // tab 2. The field layoutManager is assigned below, before the adapter is attached, so
            // it is set by the time scroll events arrive.
            mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int position = layoutManager.findFirstVisibleItemPosition();
                    // When the second index is the smaller one, the comparisons swap so that
                    // positions before the lower index still map to tab 0 and positions before the
                    // higher one to tab 1.
                    if (firstGroupStart < secondGroupStart) {
                        if (position < firstGroupStart) {
                            updateTabColor(0);
                        } else if (position < secondGroupStart) {
                            updateTabColor(1);
                        } else {
                            updateTabColor(2);
                        }
                    } else {
                        if (position < secondGroupStart) {
                            updateTabColor(0);
                        } else if (position < firstGroupStart) {
                            updateTabColor(1);
                        } else {
                            updateTabColor(2);
                        }
                    }
                }
            });

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRv.setLayoutManager(layoutManager);
            mRv.setAdapter(hairAdapter);
            hairAdapter.setItems(hairStyleList);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strip click handler. It marks the row, updates the save label, sets gender and eyebrow
     * anchors on the renderer, then either loads the overlay or shows the ad mask.
     */
    private void onHairItemSelected(View view, Map item, int position) {
        // A position of -1 means nothing is selected, and the item is ignored.
        if (position == -1) {
            return;
        }
        hairAdapter.setSelectedPosition(position);
        hairAdapter.notifyDataSetChanged();
        String hairUrl = (String) item.get("hairImageURL");
        currentHairUrl = hairUrl;
        // The save label reflects whether this style's key is already in the base class's saved
        // set.
        if (savedImageKeys.containsKey(currentHairUrl)) {
            mSaveBtn.setText(R.string.saved);
        } else {
            mSaveBtn.setText(R.string.save);
        }

        String groupName = (String) item.get("groupName");
        // Only the male group sets the renderer to male. Female and any other group, including
        // hot, set it to female.
        if (TextUtils.equals(groupName, "male")) {
            HairRenderer.getInstance().setMale(true);
        } else {
            HairRenderer.getInstance().setMale(false);
        }

        // Anchor coordinates are stored as strings in the config map. A missing or non-numeric
        // value makes Integer.valueOf throw NumberFormatException.
        int xL = Integer.valueOf((String) item.get("leftEyebrowX"));
        int yL = Integer.valueOf((String) item.get("leftEyebrowY"));

        int xR = Integer.valueOf((String) item.get("rightEyebrowX"));
        int yR = Integer.valueOf((String) item.get("rightEyebrowY"));

        HairRenderer.getInstance().setEyebrowPosition(xL, yL, xR, yR);
        imageUrl = "https://res.hairstyle-cdn.example/hairstyle/" + hairUrl + ".png";
        Boolean hasLoaded = savedResults.get(imageUrl);
        // A style skips the mask if its overlay was already displayed, per savedResults, or if its
        // position does not need an ad.
        if ((hasLoaded != null && hasLoaded) || !needsWatchAd(position)) {
            loading = false;
            setVisible(mReportMaskLayout, false);
            setVisible(mShareBtn, true);
            setVisible(mSaveBtn, true);
            loadHairImage();
        } else {
            loading = true;
            setVisible(mReportMaskLayout, true);
            setVisible(mShareBtn, false);
            setVisible(mSaveBtn, false);
        }
        Analytics.trackEvent("HairstyleResultHairstyleChoose",
                new String[]{"pageEntrance", pageEntrance,
                        "functionItem", getStatisticName()});
    }

    /**
     * Selects item 0, so hairStyleList must be non-empty. The renderer is set to male regardless
     * of the item's group. When no ad is needed the overlay loads here, or once onFacesDetected has
     * the face when the caller passed none.
     */
    private void showDefaultHair() {
        loading = true;
        hairAdapter.setSelectedPosition(0);
        hairAdapter.notifyDataSetChanged();
        Map item = hairStyleList.get(0);
        String hairUrl = (String) item.get("hairImageURL");
        currentHairUrl = hairUrl;
        HairRenderer.getInstance().setMale(true);
        int xL = Integer.valueOf((String) item.get("leftEyebrowX"));
        int yL = Integer.valueOf((String) item.get("leftEyebrowY"));

        int xR = Integer.valueOf((String) item.get("rightEyebrowX"));
        int yR = Integer.valueOf((String) item.get("rightEyebrowY"));

        HairRenderer.getInstance().setEyebrowPosition(xL, yL, xR, yR);
        imageUrl = "https://res.hairstyle-cdn.example/hairstyle/" + hairUrl + ".png";
        boolean needWatchAd = needsWatchAd(0);
        if (needWatchAd) {
            setVisible(mReportMaskLayout, true);
            setVisible(mShareBtn, false);
            setVisible(mSaveBtn, false);
        } else {
            if (noFaceDetected) {
                showLoading();
                loadImage(userImagePath);
            } else {
                loadHairImage();
            }
        }
    }

    /**
     * Converts detected faces into FaceDetectBeanV4 with gender, ethnicity and contour landmarks.
     * Then it loads the current overlay unless item 0 is still locked. A null or empty list leaves
     * faceList empty, so onImageReady places no elements.
     */
    @Override
    public void onFacesDetected(List faces) {
        noFaceDetected = false;
        faceList = new ArrayList<>();
        if (faces != null && !faces.isEmpty()) {
            List<AgeCameraFaceBean> ageCameraFaceBeans = (List<AgeCameraFaceBean>) faces;
            for (AgeCameraFaceBean bean : ageCameraFaceBeans) {
                FaceDetectBeanV4 faceDetectBeanV4 = new FaceDetectBeanV4();
                faceDetectBeanV4.gender = bean.getGender();
                faceDetectBeanV4.ethnicity = bean.getEthnicity();
                faceDetectBeanV4.setLandMark(bean.getFaceContour());
                faceList.add(faceDetectBeanV4);

                // When hot styles are excluded, the strip is rebuilt with the face's own gender
                // first. Each face in the loop clears and rebuilds the list, so the last face
                // decides the order.
                if (!includeHotStyles) {
                    List<Map<String, String>> femaleList = HairConfigManager.getInstance().femaleStyles;
                    List<Map<String, String>> maleList = HairConfigManager.getInstance().maleStyles;
                    List<Map<String, String>> hotList = HairConfigManager.getInstance().hotStyles;

                    // If any of the three style groups is missing or empty, the list is kept as
                    // parsed and no regrouping happens for this face.
                    if (femaleList == null || femaleList.size() == 0 || maleList == null || maleList.size() == 0 || hotList == null || hotList.size() == 0) {
                        continue;
                    }

                    hairStyleList.clear();
                    // Only the exact string Male puts male styles first. Any other gender value,
                    // including null, puts female styles first and relabels the tabs to match.
                    if (TextUtils.equals("Male", bean.getGender())) {
                        mTvMale.setText("男性");
                        mTvFemale.setText("女性");
                        HairRenderer.getInstance().setMale(true);
                        hairStyleList.addAll(maleList);
                        hairStyleList.addAll(femaleList);

                        if (includeHotStyles) {
                            hairStyleList.addAll(hotList);
                        }

                        // For example, with no hot styles and 12 male styles, firstGroupStart
                        // becomes 0 and secondGroupStart 12. Tab 1 then scrolls to 0 and tab 2 to
                        // 12.
                        firstGroupStart = includeHotStyles ? hotList.size() : 0;
                        secondGroupStart = firstGroupStart + maleList.size();
                        hairAdapter.setItems(hairStyleList);
                        hairAdapter.setSelectedPosition(0);
                        hairAdapter.notifyDataSetChanged();
                    } else {
                        mTvMale.setText("女性");
                        mTvFemale.setText("男性");
                        HairRenderer.getInstance().setMale(false);
                        hairStyleList.addAll(femaleList);
                        hairStyleList.addAll(maleList);

                        if (includeHotStyles) {
                            hairStyleList.addAll(hotList);
                        }

                        // In the female-first order the roles of the indices swap. For example,
                        // with 10 female styles, secondGroupStart is 0 and firstGroupStart is 10,
                        // so tab 1 still covers positions 0 to 9.
                        secondGroupStart = includeHotStyles ? hotList.size() : 0;
                        firstGroupStart = secondGroupStart + femaleList.size();
                        hairAdapter.setItems(hairStyleList);
                        hairAdapter.setSelectedPosition(0);
                        hairAdapter.notifyDataSetChanged();
                    }

                    // The new item 0 becomes the current style: its URL and eyebrow anchors
                    // replace whatever the previous order had selected.
                    Map item = hairStyleList.get(0);
                    String hairUrl = (String) item.get("hairImageURL");
                    currentHairUrl = hairUrl;
                    int xL = Integer.valueOf((String) item.get("leftEyebrowX"));
                    int yL = Integer.valueOf((String) item.get("leftEyebrowY"));

                    int xR = Integer.valueOf((String) item.get("rightEyebrowX"));
                    int yR = Integer.valueOf((String) item.get("rightEyebrowY"));

                    HairRenderer.getInstance().setEyebrowPosition(xL, yL, xR, yR);
                    imageUrl = "https://res.hairstyle-cdn.example/hairstyle/" + hairUrl + ".png";
                }
            }
        }
        if (includeHotStyles || !needsWatchAd(0)) {
            loadHairImage();
        }
    }

    /**
     * Uses the cached PNG if it decodes to a live bitmap. A missing, corrupt or unreadable cache
     * file falls through to a download into the same path.
     */
    private void loadHairImage() {
        showLoading();
        String cachePath = PhotoStorage.getCachePath(imageUrl, ".png");
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(cachePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                onImageReady(imageUrl, bitmap);
            } else {
                downloadImage(imageUrl, cachePath);
            }
        } catch (Exception e) {
            downloadImage(imageUrl, cachePath);
        }
    }

    /**
     * Saves the download at cachePath, so the next loadHairImage for the same URL decodes it from
     * disk without fetching it again.
     */
    private void downloadImage(String imageUrl, String cachePath) {
        DownloadRequest request = new DownloadRequest(imageUrl);
        request.setSavePath(cachePath);
        DownloadManager.getInstance().download(request, new DownloadCallback<DownloadRequest>() {
            @Override
            public void onProgress(long current, long total) {
            }

            // Decodes the saved file. If decoding yields no usable bitmap, the lock state is reset
            // through onLockStateChanged(false), which can bring the mask back.
            @Override
            public void onSuccess(DownloadRequest request) {
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeFile(request.getSavePath());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        onImageReady(request.getUrl(), bitmap);
                    } else {
                        hideLoading();
                        onLockStateChanged(false);
                    }
                } catch (Exception e) {
                    onLockStateChanged(false);
                }
            }
        });
    }

    /**
     * Shows the overlay. It hides the mask, shows share and save, records the URL in savedResults
     * so reselecting it skips the ad gate, and gives the bitmap to HairRenderer.
     */
    private void onImageReady(String imageUrl, Bitmap bitmap) {
        hideLoading();
        setVisible(mReportMaskLayout, false);
        setVisible(mShareBtn, true);
        setVisible(mSaveBtn, true);

        savedResults.put(imageUrl, true);
        HairRenderer.getInstance().setResultBitmap(bitmap);

        // With no faces there is nowhere to anchor an element, so only the renderer receives the
        // bitmap.
        if (faceList == null || faceList.isEmpty()) {
            return;
        }

        // Runs on the main thread, since it changes views. Previously placed elements are released
        // and cleared before one new element is added per detected face.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (elements != null && !elements.isEmpty()) {
                    for (ImageElement element : elements) {
                        if (element != null) {
                            element.release();
                        }
                    }
                }
                elements.clear();
                hideLoading();
                for (FaceDetectBeanV4 face : faceList) {
                    // The first two values of the size array are the element's width and height.
                    // The next two are subtracted as an offset, which shifts the overlay to its
                    // anchor on that face.
                    int[] elementSize = HairRenderer.getInstance().getElementSize(face);
                    ImageElement element = new ImageElement(elementSize[0], elementSize[1]) {
                        @Override
                        public View createView() {
                            ImageView imageView = new ImageView(HairStyleReportActivity.this);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setImageBitmap(bitmap);
                            return imageView;
                        }
                    };
                    element.setOffset(-elementSize[2], -elementSize[3]);
                    mTrashElementContainerView.hasElements();
                    mTrashElementContainerView.setNeedAutoUnSelect(false);
                    mTrashElementContainerView.addElement(element);
                    elements.add(element);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTrashElementContainerView != null) {
            mTrashElementContainerView.resume();
        }
    }

    /**
     * Sizes the container to screen width while keeping the photo's aspect ratio. For example, a
     * 600x800 image on a 1080px-wide screen gets a 1080x1440 container. The container is then
     * bound to the renderer.
     */
    private void setupElementContainer() {
        int width = userBitmap.getWidth();
        int height = userBitmap.getHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTrashElementContainerView.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth();
        layoutParams.height = (int) ((float) DensityUtils.getScreenWidth() * height / width);
        mTrashElementContainerView.setLayoutParams(layoutParams);

        HairRenderer.getInstance().bindContainer(mTrashElementContainerView);
        HairRenderer.getInstance().bindUserView(mIvUser);

        // The listener removes itself on the first layout pass, then refreshes the strip once the
        // container has its real size.
        mTrashElementContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mTrashElementContainerView.getViewTreeObserver().isAlive()) {
                    mTrashElementContainerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    hairAdapter.notifyDataSetChanged();
                }
            }
        });

        mTrashElementContainerView.setElementListener(new ElementContainerView.ElementListener() {
            // Drops the added element from elements, and clears the strip selection when that
            // empties the list.
            @Override
            public void onItemAdded(Element element) {
                if (elements != null && !elements.isEmpty()) {
                    elements.remove(element);
                    if (elements.isEmpty()) {
                        hairAdapter.setSelectedPosition(-1);
                        hairAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onItemRemoved(Element element) {

            }

            @Override
            public void onItemDeleted(Element element) {

            }

            @Override
            public void onItemSelected(Element element) {

            }

            @Override
            public void onItemTouched(Element element) {

            }

            @Override
            public void onItemMoved(Element element) {

            }

            @Override
            public void onItemScaled(Element element) {

            }

            @Override
            public void onItemRotated(Element element) {

            }

            @Override
            public void onItemDismissed(Element element) {

            }

            @Override
            public void onItemCleared(Element element) {

            }

            @Override
            public void onItemFocused(Element element) {

            }

            @Override
            public void onItemLongPressed(Element element) {

            }
        });
    }

    @OnClick(R.id.tab_hot)
    public void onHotClick() {
        selectTab(0);
    }

    @OnClick(R.id.tab_male)
    public void onMaleClick() {
        selectTab(1);
    }

    @OnClick(R.id.tab_female)
    public void onFemaleClick() {
        selectTab(2);
    }

    /**
     * Highlights the tab and then scrolls its group to the strip's left edge. Tab 1 goes to the
     * lower group index and tab 2 to the higher, whichever order onFacesDetected produced.
     */
    private void selectTab(int tab) {
        updateTabColor(tab);

        if (tab == 0) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else if (tab == 1) {
            layoutManager.scrollToPositionWithOffset(Math.min(firstGroupStart, secondGroupStart), 0);
        } else if (tab == 2) {
            layoutManager.scrollToPositionWithOffset(Math.max(firstGroupStart, secondGroupStart), 0);
        }
    }

    /**
     * Saving is allowed only while at least one overlay element is in the container.
     */
    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        boolean hasElements = mTrashElementContainerView.hasElements();
        if (hasElements) {
            saveToAlbum();
        }
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareImage();
    }

    /**
     * The current hair key serves as the title once a style has been chosen, and the report title
     * is used before that.
     */
    @Override
    protected String getCurrentTitle() {
        if (TextUtils.isEmpty(currentHairUrl)) {
            return getReportTitle();
        }
        return currentHairUrl;
    }

    @Override
    protected void showSavedState() {
        if (mSaveBtn != null) {
            mSaveBtn.setText("已保存");
        }
    }

    @Override
    public void onItemAdded(Element element) {

    }

    /**
     * Removing, selecting, touching or rotating an element drops the current image key from the
     * saved set, so the edited picture counts as unsaved again.
     */
    @Override
    public void onItemRemoved(Element element) {
        savedImageKeys.remove(getImageKey());
    }

    @Override
    public void onItemDeleted(Element element) {

    }

    @Override
    public void onItemSelected(Element element) {
        savedImageKeys.remove(getImageKey());
    }

    @Override
    public void onItemTouched(Element element) {
        savedImageKeys.remove(getImageKey());
    }

    @Override
    public void onItemMoved(Element element) {

    }

    @Override
    public void onItemScaled(Element element) {

    }

    @Override
    public void onItemRotated(Element element) {
        savedImageKeys.remove(getImageKey());
    }

    @Override
    public void onItemDismissed(Element element) {

    }

    @Override
    public void onItemCleared(Element element) {

    }

    @Override
    public void onItemFocused(Element element) {

    }

    @Override
    public void onItemLongPressed(Element element) {

    }

    /**
     * After the lock state changes, loading is set, and the mask hides share and save again while
     * item 0 still needs an ad.
     */
    @Override
    public void onLockStateChanged(boolean success) {
        super.onLockStateChanged(success);
        loading = true;
        if (needsWatchAd(0)) {
            setVisible(mReportMaskLayout, true);
            setVisible(mShareBtn, false);
            setVisible(mSaveBtn, false);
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

    /**
     * Stores the flag in the inherited loading field and shows or hides the spinner. If the
     * spinner view is not bound, only the flag changes.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        if (loading && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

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
