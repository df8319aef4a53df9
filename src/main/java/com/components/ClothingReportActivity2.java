/*
 * Runs a clothing-change report screen that shows the user's scanned photo and a horizontal strip
 * of templates grouped under a sub-tab strip. onInitView calls setupViews, which builds a
 * DataSourceLogic for the photo, wires both adapters and a tab-change listener, and then fills the
 * lists through loadTemplates. Picking a template does one of three things: it restores the
 * original photo, shows a lock mask, or uploads the photo once and requests a restyled image. The
 * selectedTab, selectedStyle and selectedFilter fields are shared state that the listener updates
 * and that loadTemplates and lockTemplates read.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bf.rennetix.camera.R;
import com.gyf.immersionbar.ImmersionBar;
import com.rennetix.camera.bean.face.AgeCameraResultBean;
import com.rennetix.camera.bean.face.ScanInfo;
import com.rennetix.camera.bean.request.ClothingRequest;
import com.rennetix.camera.bean.response.ClothingResponse;
import com.rennetix.camera.mvp.view.adapter.DataSourceLogic;

import defaultpackage.AppChannelPolicy;
import io.reactivex.functions.Consumer;
import defaultpackage.SchedulerProvider;
import defaultpackage.ConfigStore;
import defaultpackage.ErrorReporter;
import defaultpackage.AdRequest;
import defaultpackage.ToastUtil;
import defaultpackage.ReportLogger;
import io.reactivex.Observable;
import defaultpackage.ImageDecoder;
import defaultpackage.ClothingApi;
import defaultpackage.ScreenUtil;
import defaultpackage.AdCallback;
import defaultpackage.TemplateAdapter;
import defaultpackage.SubTabAdapter;

import java.util.HashMap;
import java.util.List;

public class ClothingReportActivity2 extends BaseReportActivity {

    public Bitmap originalBitmap;
    public DataSourceLogic dataSource;
    public String imagePath;
    /**
     * Keyed by a template's resData value. Revisiting a template shows the stored bitmap without a
     * network call; this class only ever adds entries.
     */
    public HashMap<String, Bitmap> bitmapCache = new HashMap<>();// 穿搭结果缓存
    public HashMap<DataSourceLogic.Tab, Integer> tabPositions = new HashMap<>();
    /**
     * Replaced in setupViews by ConfigStore.isUnlocked(7), so this default only holds until views
     * are set up.
     */
    public boolean isAdUnlocked = true;
    public DataSourceLogic.Tab selectedTab = DataSourceLogic.Tab.MALE;
    public DataSourceLogic.Tab selectedStyle = DataSourceLogic.Tab.DRESS_UP;
    public DataSourceLogic.Tab selectedFilter = DataSourceLogic.Tab.MALE;
    public TemplateAdapter templateAdapter = null;
    public SubTabAdapter subTabAdapter;
    /**
     * Stays empty until the first upload succeeds. After that, loadTemplateImage reuses it for
     * every later template instead of uploading again.
     */
    public String uploadedUrl;
    /**
     * Remembers the locked template that is currently behind the mask, as set by showTemplate.
     */
    public DataSourceLogic.TemplateItem selectedItem;

    /**
     * Passes the scan result and its context as intent extras. The result must carry at least one
     * image path, because setupViews reads the first entry of getImgList().
     */
    public static void startActivity(Context context, AgeCameraResultBean result, ScanInfo scanInfo, String from, String source, boolean isLockFun) {
        Intent intent = new Intent(context, ClothingReportActivity2.class);
        intent.putExtra("EXTRA_KEY_RESULT", result);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", source);
        intent.putExtra("EXTRA_LOCK_FUN", isLockFun);
        context.startActivity(intent);
    }

    @Override
    public void onDataLoaded(List data) {

    }

    @Override
    public void onResultReceived(String key, String value) {

    }

    @Override
    public String getShowEvent() {
        return "FilterResultShow";
    }

    @Override
    public String getSaveEvent() {
        return "FilterResultSave";
    }

    @Override
    public String getShareEvent() {
        return "FilterResultShare";
    }

    @Override
    public int getReportType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.a5;
    }

    @BindView(R.id.xn)
    public View status_bar_view;
    @BindView(R.id.ns)
    public ImageView iv_user;
    @BindView(R.id.p_)
    public ReportMaskLayout layout_mask;
    @BindView(R.id.uv)
    public RecyclerView rvTemplate;
    @BindView(R.id.uu)
    public RecyclerView rvSubTab;
    @BindView(R.id.qr)
    public View load_view;
    @BindView(R.id.vg)
    public LockScrollView scroll_view;
    @BindView(R.id.hi)
    public RelativeLayout flContent;
    @BindView(R.id.kd)
    public ImageView ivComplete;

    @Override
    public void onInitView() {
        super.onInitView();
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarView(status_bar_view).init();
        // Mutates the status-bar placeholder's params in place to the system status bar height, so
        // the content starts below the bar.
        ViewGroup.LayoutParams layoutParams = status_bar_view.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
        // Taps are ignored while the lock mask is visible. Otherwise the entry for this page title
        // is removed from resultBitmaps before onSave runs.
        ivComplete.setOnClickListener(v -> {
            if (layout_mask.getVisibility() == View.VISIBLE) {
                return;
            }
            resultBitmaps.remove(getPageTitle());
            onSave();
        });
        setupViews();
    }

    @Override
    public String getAction() {
        return "ACTION_CHANGE_CLOTHING";
    }

    @Override
    public String getPageTitle() {
        return getTitleText();
    }

    @Override
    public String getModuleName() {
        return "roleplay";
    }

    @Override
    public String getStatisticPrefix() {
        return "ClothesChanging";
    }

    @Override
    public Bitmap captureBitmap() {
        // Copies the content frame's drawing cache, which holds the photo and any overlays, into a
        // new bitmap sized to the view. It returns null if the cache is missing or the copy
        // throws, and the cache is destroyed and disabled afterwards in either case.
        View content = findViewById(R.id.hi);
        content.setDrawingCacheEnabled(true);
        content.buildDrawingCache();
        Bitmap resultBitmap = null;
        try {
            Bitmap drawingCache = content.getDrawingCache();
            if (drawingCache != null) {
                resultBitmap = Bitmap.createBitmap(drawingCache, 0, 0, content.getWidth(), content.getHeight());
            }
        } catch (Exception e) {
        }
        content.destroyDrawingCache();
        content.setDrawingCacheEnabled(false);
        return resultBitmap;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.cm);
    }

    @Override
    public void openSavePage() {
        HairSaveActivity.startActivity(this, resultBitmaps.get(getPageTitle()), "ACTION_CHANGE_CLOTHING", from, scanInfo, "ClothesChanging");
    }

    public final void setupViews() {
        dataSource = new DataSourceLogic(this);
        // Only the first image of the scan result is used; an empty image list throws here.
        imagePath = (String) resultBean.getImgList().get(0);
        dataSource.setImagePath(imagePath);
        isAdUnlocked = ConfigStore.getInstance().isUnlocked(7);
        // When the feature is not unlocked in ConfigStore and the data source reports the current
        // style as not locked, the style is marked unlocked and lockTemplates(true) clears the
        // lock flags on the leading templates in memory only.
        if (!isAdUnlocked) {
            boolean locked = dataSource.isLocked(selectedStyle.name);
            if (!locked) {
                dataSource.unlock(selectedStyle.name);
                lockTemplates(true);
            }
        }
        // The decoded photo sizes the content frame, serves as the mask's blur source, and is what
        // the 原图 template shows.
        originalBitmap = BitmapFactory.decodeFile(imagePath);
        resizeContent();
        // A tab change updates only the non-null parts of the selection. onDataChanged then
        // refills both strips for that selection.
        dataSource.setTabChangeListener(new DataSourceLogic.TabChangeListener() {
            @Override
            public void onTabChanged(DataSourceLogic.Tab tab, DataSourceLogic.Tab style, DataSourceLogic.Tab filter) {
                if (tab != null) {
                    selectedTab = tab;
                }
                if (style != null) {
                    selectedStyle = style;
                }
                if (filter != null) {
                    selectedFilter = filter;
                }
            }

            @Override
            public void onDataChanged() {
                ClothingReportActivity2.this.loadTemplates();
            }
        });
        iv_user.setImageBitmap(originalBitmap);
        // The mask's watch-ad button shows an ad and hands its outcome to an AdCallback bound to
        // this activity.
        layout_mask.setWatchAdBtnOnClickListener(v -> {
            AdRequest adRequest = new AdRequest(this, 1);
            AdManager.showAd(this, new AdCallback(this, 1, adRequest));
        });
        layout_mask.setStatisticInfo(from, getStatisticPrefix());
        Bitmap blurBitmap = originalBitmap;
        layout_mask.setBlurBitmap(blurBitmap);
        templateAdapter = new TemplateAdapter();
        rvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTemplate.setAdapter(templateAdapter);
        // A tap selects the template and then persists the adapter's resulting selection to the
        // data source. A negative selected position is not saved.
        templateAdapter.setOnItemClickListener(position -> {
            selectTemplate(position);
            int selectedPosition = templateAdapter.getSelectedPosition();
            if (selectedPosition >= 0) {
                DataSourceLogic.TemplateItem item = (DataSourceLogic.TemplateItem) templateAdapter.getItems().get(selectedPosition);
                dataSource.saveSelection(item.tab, item.style, item.filter);
            }
        });
        // Keeps the sub-tab strip in step with scrolling. If the selected template is visible past
        // the first visible slot, its sub-tab is used; otherwise the first visible template's
        // sub-tab is used. Example: with items 3 to 7 visible, a selection at 5 uses 5's sub-tab,
        // while a selection at 3 or 9 uses 3's.
        rvTemplate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                if (first < 0) {
                    return;
                }
                int last = layoutManager.findLastVisibleItemPosition();
                int selectPosition = templateAdapter.getSelectedPosition();
                if (first < selectPosition && selectPosition <= last) {
                    scrollSubTabTo(selectPosition);
                } else {
                    scrollSubTabTo(first);
                }
            }
        });
        subTabAdapter = new SubTabAdapter();
        rvSubTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSubTab.setAdapter(subTabAdapter);
        // Scrolls the sub-tab strip to the tapped tab and passes that tab's tab, style and filter
        // to the data source.
        subTabAdapter.setOnItemClickListener(index -> {
            subTabAdapter.scrollTo(index);
            DataSourceLogic.SubTabItem subTab = (DataSourceLogic.SubTabItem) subTabAdapter.getItems().get(index);
            dataSource.setSubTab(subTab.tab, subTab.style, subTab.filter);
        });
        reloadTemplatesList();
        loadTemplates();
    }

    /**
     * Fits the content frame to the screen width while keeping the photo's aspect ratio. Example:
     * a 1080-wide screen and a 3000x4000 photo give 1080 x 1080*4000/3000 = 1080 x 1440. The
     * frame's params must be ConstraintLayout params.
     */
    public final void resizeContent() {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        float defRatio = 1;
        float screenWidth = ScreenUtil.getScreenWidth();
        int newWidth = (int) (screenWidth * defRatio);
        int newHeight = (int) ((float) newWidth * height / width);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) flContent.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        flContent.setLayoutParams(params);
    }

    /**
     * Refills both adapters for the current selection, then reapplies the adapter's selected
     * position, or position 0 if there is none. Positions 0 to 2 scroll the strip back to its
     * start, and later positions pin the selected item to the left edge; for example, selection 5
     * scrolls to position 5 with offset 0.
     */
    public final void loadTemplates() {
        List<DataSourceLogic.SubTabItem> subTabItems = dataSource.getSubTabs(selectedTab, selectedStyle);
        subTabAdapter.setData(subTabItems);
        List<DataSourceLogic.TemplateItem> items = dataSource.getTemplates(selectedTab, selectedStyle, selectedFilter);
        templateAdapter.setData(items);
        if (templateAdapter.getItems().size() > 0) {
            int selectedPosition = templateAdapter.getSelectedPosition();
            if (selectedPosition >= 0) {
                selectTemplate(selectedPosition);
                if (selectedPosition <= 2) {
                    scrollToCenter(rvTemplate, 0);
                } else {
                    scrollToCenter(rvTemplate, selectedPosition);
                }
            } else {
                int itemPosition = 0;
                selectTemplate(itemPosition);
            }
        }
    }

    /**
     * 解锁前 INIT_TEMPLATES_LOCKED 个素材（原图不计入）
     */
    public final void lockTemplates(boolean first) {
        List<DataSourceLogic.TemplateItem> items = dataSource.getAllTemplates(selectedTab, selectedStyle, selectedFilter);
        // i is the number of leading entries to unlock. Each 原图 entry raises it by one, so that
        // entry does not use up a slot. Example: if INIT_TEMPLATES_LOCKED were 3 and 原图 sat at
        // index 0, indices 1 to 3 would be unlocked.
        int i = INIT_TEMPLATES_LOCKED;
        for (int j = 0; j < items.size(); j++) {
            DataSourceLogic.TemplateItem item = items.get(j);
            String name = item.data.get("name");
            if (name != null && name.equals("原图")) {
                i += 1;
                continue;
            }
            if (j < i) {
                item.locked = false;
                // When first is true, only the in-memory items change; otherwise the data source
                // also records each unlock by index.
                if (!first) {
                    dataSource.setTemplateLocked(selectedTab, selectedStyle, selectedFilter, j, false, false);
                }
            }
        }
    }

    /**
     * Pins position to the left edge rather than the centre, because the offset passed is 0.
     */
    public final void scrollToCenter(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
        if (mLayoutManager != null) {
            int offset = 0;
            mLayoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Finds the sub-tab that holds the template's filter. position must be a valid template index;
     * a filter with no sub-tab gives -1 and leaves the strip as it is.
     */
    public final void scrollSubTabTo(int position) {
        DataSourceLogic.TemplateItem templateItem = (DataSourceLogic.TemplateItem) templateAdapter.getItems().get(position);
        int index = subTabAdapter.getPositionOf(templateItem.filter);
        if (index >= 0) {
            subTabAdapter.scrollTo(index);
        }
    }

    public final void selectTemplate(int position) {
        // An empty list means the data is not loaded yet, so a toast is shown and nothing is
        // selected.
        if (templateAdapter.getItems().isEmpty()) {
            ToastUtil.show("素材数据还没加载好");
            return;
        }
        templateAdapter.setSelectedPosition(position);
        scrollSubTabTo(position);
        DataSourceLogic.TemplateItem item = (DataSourceLogic.TemplateItem) templateAdapter.getItems().get(position);
        // The 原图 entry restores the photo and hides the mask with no network call; every other
        // entry goes through showTemplate.
        if (item.data.get("name").equals("原图")) {
            iv_user.setImageBitmap(originalBitmap);
            layout_mask.setVisibility(View.GONE);
        } else {
            showTemplate(item);
        }
    }

    /**
     * The template's resData value is both the cache key and the template id sent to the service.
     * The spinner stays visible until a cached bitmap is shown, a request finishes, or the upload
     * fails.
     */
    public final void loadTemplateImage(DataSourceLogic.TemplateItem item) {
        load_view.setVisibility(View.VISIBLE);
        String templateId = item.data.get("resData");
        if (bitmapCache.containsKey(templateId)) {
            Bitmap bitmap = bitmapCache.get(templateId);
            iv_user.setImageBitmap(bitmap);
            load_view.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(uploadedUrl)) {
                // On a cache miss with no URL yet, the photo is uploaded on the SchedulerProvider
                // scheduler and the returned URL is stored before the clothing request is made. An
                // upload error only hides the spinner, switching to the UI thread to do so.
                Observable.just(imagePath)
                        .map(path -> ClothingApi.uploadImage(imagePath))
                        .subscribeOn(SchedulerProvider.getInstance().scheduler())
                        .observeOn(SchedulerProvider.getInstance().scheduler())
                        .subscribe((Consumer<String>) url -> {
                            uploadedUrl = url;
                            requestClothing(uploadedUrl, templateId);
                        }, (Consumer<Throwable>) error -> {
                            runOnUiThread(() -> load_view.setVisibility(View.GONE));
                        });
            } else {
                requestClothing(uploadedUrl, templateId);
            }
        }
    }

    /**
     * Sends the uploaded photo URL and template id to changeClothes, logged under "ExoticBlend"
     * and scheduled through applySchedulers. A non-empty result is decoded, cached under the
     * template id, and shown. A null response, an empty result or an error hides the spinner, and
     * errors are also reported.
     */
    public final void requestClothing(String uploadedUrl, String templateId) {
        ClothingRequest request = new ClothingRequest();
        request.setPic(uploadedUrl);
        request.setTemplateId(templateId);
        new ClothingApi().changeClothes(request)
                .compose(ReportLogger.logTransformer("ExoticBlend"))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe((Consumer<ClothingResponse>) response -> {
                    if (response != null) {
                        String imageData = response.getResult();
                        if (!TextUtils.isEmpty(imageData)) {
                            Bitmap bitmap = ImageDecoder.decode(imageData);
                            bitmapCache.put(templateId, bitmap);
                            runOnUiThread(() -> {
                                iv_user.setImageBitmap(bitmap);
                                load_view.setVisibility(View.GONE);
                            });
                        } else {
                            load_view.setVisibility(View.GONE);
                        }
                    } else {
                        load_view.setVisibility(View.GONE);
                    }
                }, (Consumer<Throwable>) error -> {
                    load_view.setVisibility(View.GONE);
                    ErrorReporter.report("changeClothes", error);
                });
    }

    public final void showTemplate(DataSourceLogic.TemplateItem item) {
        // When all features are unlocked for the channel, the item's lock flag is ignored.
        if (AppChannelPolicy.isAllUnlocked()) {
            layout_mask.setVisibility(View.GONE);
        } else {
            // A locked item shows the mask, is remembered in selectedItem, and returns before any
            // image request is made.
            if (item.locked) {
                layout_mask.setVisibility(View.VISIBLE);
                this.selectedItem = item;
                return;
            } else {
                layout_mask.setVisibility(View.GONE);
            }
        }
        loadTemplateImage(item);
    }

}
