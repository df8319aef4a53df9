/*
 * Drives an Android report screen that shows the user's photo with server-made style blends and
 * lets the user pick one from a horizontal template strip grouped by sub tabs. initData wires
 * everything: it decodes the first result image, sizes the content box, and hooks the data source
 * listener and both adapters. Then loadTemplates fills the lists and selects a template. A tap
 * goes through selectTemplate and applyTemplateMask, which either shows the lock mask or calls
 * loadTemplateImage. That encodes the photo once into uploadedUrl, then requests the blend and
 * caches each decoded bitmap by the template's resData value.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bf.rennetix.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.rennetix.camera.bean.face.AgeCameraResultBean;
import com.rennetix.camera.bean.face.ScanInfo;
import com.rennetix.camera.bean.request.ForeignRequest;
import com.rennetix.camera.bean.response.ForeignResponse;
import com.rennetix.camera.mvp.view.adapter.DataSourceLogic;

import defaultpackage.AppChannelPolicy;
import io.reactivex.functions.Consumer;
import defaultpackage.SchedulerProvider;
import defaultpackage.ConfigStore;
import defaultpackage.WatchAdCallback;
import io.reactivex.Observable;
import defaultpackage.Logger;
import defaultpackage.ToastUtil;
import defaultpackage.ImageCodec;
import defaultpackage.TemplateAdapter;
import defaultpackage.Watchms;
import defaultpackage.ForeignTransformer;
import defaultpackage.ScreenUtil;
import defaultpackage.ForeignRepository;
import defaultpackage.SubTabAdapter;

import java.util.HashMap;
import java.util.List;

public class ExoticBlendReportActivity2 extends BaseReportActivity {
    /**
     * Template left behind the lock mask by applyTemplateMask, reachable from outside through the
     * static accessors.
     */
    public DataSourceLogic.Template currentTemplate;
    /**
     * Result of ForeignRepository.encode for imagePath; once non-empty it is reused for every
     * later template request.
     */
    public String uploadedUrl;
    public SubTabAdapter subTabAdapter;

    @BindView(R.id.hi)
    public RelativeLayout flContent;
    @BindView(R.id.kd)
    public ImageView ivComplete;
    @BindView(R.id.ns)
    public ImageView iv_user;
    @BindView(R.id.p_)
    public ReportMaskLayout layout_mask;
    @BindView(R.id.qr)
    public View load_view;
    @BindView(R.id.uu)
    public RecyclerView rvSubTab;
    @BindView(R.id.uv)
    public RecyclerView rvTemplate;
    @BindView(R.id.vg)
    public LockScrollView scroll_view;
    @BindView(R.id.xn)
    public View status_bar_view;

    public Bitmap originalBitmap;
    public DataSourceLogic dataSource;
    public String imagePath;
    /**
     * Decoded blend results keyed by the template's "resData" value, so picking a template again
     * skips the network.
     */
    public HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    public HashMap<DataSourceLogic.Tab, Integer> tabIndexMap = new HashMap<>();
    /**
     * Read from ConfigStore flag 1 in initData; when false, the first templates of the exotic tab
     * are unlocked on first load.
     */
    public boolean templateCached = true;
    /**
     * These three tabs are passed together to every DataSourceLogic lookup; the listener replaces
     * each one only with a non-null value.
     */
    public DataSourceLogic.Tab currentTab = DataSourceLogic.Tab.MALE;
    public DataSourceLogic.Tab exoticTab = DataSourceLogic.Tab.EXOTIC;
    public DataSourceLogic.Tab fallbackTab = DataSourceLogic.Tab.MALE;
    public TemplateAdapter templateAdapter = null;

    // Static helpers used by code outside this class.
    public static DataSourceLogic.Template getCurrentTemplate(ExoticBlendReportActivity2 activity) {
        return activity.currentTemplate;
    }

    public static TemplateAdapter getTemplateAdapter(ExoticBlendReportActivity2 activity) {
        return activity.templateAdapter;
    }

    public static void reloadTemplates(ExoticBlendReportActivity2 activity) {
        activity.loadTemplates();
    }

    public static HashMap getTabIndexMap(ExoticBlendReportActivity2 activity) {
        return activity.tabIndexMap;
    }

    public static DataSourceLogic getDataSource(ExoticBlendReportActivity2 activity) {
        return activity.dataSource;
    }

    public static void loadTemplateImage(ExoticBlendReportActivity2 activity, DataSourceLogic.Template template) {
        activity.loadTemplateImage(template);
    }

    public static void syncSubTab(ExoticBlendReportActivity2 activity, int templateIndex) {
        activity.syncSubTab(templateIndex);
    }

    /**
     * Returns the same template it stores, so a caller can assign and use it in one expression.
     */
    public static DataSourceLogic.Template setCurrentTemplate(ExoticBlendReportActivity2 activity,
            DataSourceLogic.Template template) {
        activity.currentTemplate = template;
        return template;
    }

    /**
     * Packs the launch arguments under fixed extra keys; the receiving side must read the same key
     * strings.
     */
    public static void startActivity(Context context, AgeCameraResultBean resultBean, ScanInfo scanInfo, String from, String prefix, boolean lockFun) {
        Intent intent = new Intent(context, ExoticBlendReportActivity2.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", prefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a5;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.e9);
    }

    @Override
    public String getShareTitle() {
        return getTitleText();
    }

    @Override
    public String getStyleName() {
        return "exoticism";
    }

    @Override
    public int getReportType() {
        return 2;
    }

    @Override
    public String getActionName() {
        return "ACTION_EXOTIC_BLEND";
    }

    @Override
    public String getStatisticPrefix() {
        return "ExoticBlend";
    }

    @Override
    public String getShowEventId() {
        return "FilterResultShow";
    }

    @Override
    public void onPageStatistic(String pageState, String currentPage) {
    }

    @Override
    public String getSaveEventId() {
        return "FilterResultSave";
    }

    @Override
    public String getShareEventId() {
        return "FilterResultShare";
    }

    @Override
    public void initViews() {
        super.initViews();
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarView(status_bar_view).init();
        status_bar_view.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        // Taps are ignored while the lock mask is visible. Otherwise the bitmap stored under the
        // share title is removed from resultBitmaps before goToSaveAfterMask runs.
        ivComplete.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if (layout_mask.getVisibility() == View.VISIBLE) {
                return;
            }
            resultBitmaps.remove(getShareTitle());
            goToSaveAfterMask();
        });
        initData();
    }

    /**
     * Order matters: the data source and imagePath must exist before the lock check, and
     * originalBitmap must be decoded before adjustContentSize, iv_user and the mask blur use it.
     * The adapters must be created before the final loadTemplates call fills them.
     */
    public final void initData() {
        dataSource = new DataSourceLogic(this);
        // Only the first entry of the result bean's image list is used; an empty list would throw
        // here.
        imagePath = (String) resultBean.getImgList().get(0);
        dataSource.setImagePath(imagePath);

        templateCached = ConfigStore.getInstance().getFlag(1);
        // The exotic tab is marked loaded before the unlock runs, so this happens once per data
        // source. It passes init=true, so only the in-memory templates change.
        if (!templateCached && !dataSource.isCached(exoticTab.name)) {
            dataSource.markLoaded(exoticTab.name);
            updateTemplateVisibility(true);
        }

        originalBitmap = BitmapFactory.decodeFile(imagePath);
        adjustContentSize();

        dataSource.setListener(new DataSourceLogic.Listener() {
            // Each tab argument is optional; null keeps the current value so a partial update does
            // not clear the others.
            @Override
            public void onTabChanged(DataSourceLogic.Tab tab, DataSourceLogic.Tab tabPre, DataSourceLogic.Tab tab_BeforeLoadFilterList) {
                if (tab != null) currentTab = tab;
                if (tabPre != null) exoticTab = tabPre;
                if (tab_BeforeLoadFilterList != null) fallbackTab = tab_BeforeLoadFilterList;
            }

            @Override
            public void onReset() {
                loadTemplates();
            }
        });

        iv_user.setImageBitmap(originalBitmap);

        layout_mask.setWatchAdBtnOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            Watchms watchms = new Watchms(this, 1);
            CommonUtil.startVideoActivity(this, new WatchAdCallback(this, 1, watchms));
        });

        layout_mask.bindInfo(from, getStatisticPrefix());
        layout_mask.setBlurBitmap(originalBitmap);

        templateAdapter = new TemplateAdapter();
        rvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTemplate.setAdapter(templateAdapter);

        // After the selection, the adapter's selected item is reported back so the data source can
        // record its tab, category and sub tab.
        templateAdapter.setOnItemClickListener(index -> {
            selectTemplate(index);
            int currentPos = templateAdapter.getSelectedIndex();
            if (currentPos >= 0) {
                DataSourceLogic.Template item = (DataSourceLogic.Template) templateAdapter.getItems().get(currentPos);
                dataSource.updatePosition(item.tab, item.category, item.subTab);
            }
        });

        rvTemplate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisible = lm.findFirstVisibleItemPosition();
                if (firstVisible < 0) {
                    return;
                }
                int lastVisible = lm.findLastVisibleItemPosition();
                int selected = templateAdapter.getSelectedIndex();
                if (firstVisible < selected && selected <= lastVisible) {
                    syncSubTab(selected);
                } else {
                    syncSubTab(firstVisible);
                }
            }
        });

        subTabAdapter = new SubTabAdapter();
        rvSubTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSubTab.setAdapter(subTabAdapter);

        // Selecting a sub tab only highlights it and asks the data source to change; the template
        // list is refilled when the data source calls back, for example through onReset.
        subTabAdapter.setOnItemClickListener(index -> {
            subTabAdapter.setSelectedIndex(index);
            DataSourceLogic.SubTab subTab = (DataSourceLogic.SubTab) subTabAdapter.getItems().get(index);
            dataSource.changeSubTab(subTab.tab, subTab.category, subTab.id);
        });

        // The cached load runs first so the strip can show data before loadTemplates rebuilds it
        // from the current tabs.
        loadTemplatesFromCache();
        loadTemplates();
    }

    /**
     * Rebuilds both strips for the current tab triple and reselects, keeping the adapter's
     * previous selection if it has one, else index 0. A kept selection above 2 is scrolled to the
     * strip's start; indices 0 to 2 scroll back to 0. For example, index 5 puts item 5 first,
     * index 2 shows from item 0.
     */
    public final void loadTemplates() {
        List<DataSourceLogic.SubTab> subTabs = dataSource.getSubTabs(currentTab, exoticTab);
        subTabAdapter.setItems(subTabs);

        templateAdapter.setItems(dataSource.getTemplates(currentTab, exoticTab, fallbackTab));

        if (!templateAdapter.getItems().isEmpty()) {
            int selectedIndex = templateAdapter.getSelectedIndex();
            if (selectedIndex >= 0) {
                selectTemplate(selectedIndex);
                if (selectedIndex > 2) scrollRecyclerTo(rvTemplate, selectedIndex);
                else scrollRecyclerTo(rvTemplate, 0);
            } else {
                selectTemplate(0);
            }
        }
    }

    // Unlocks the first templates of the list; the original picture does not count.
    public final void updateTemplateVisibility(boolean init) {
        List<DataSourceLogic.Template> templateList = dataSource.getTemplateList(currentTab, exoticTab, fallbackTab);
        int allowCount = BaseReportActivity.MaxAutoSaveCount;

        for (int i = 0; i < templateList.size(); i++) {
            DataSourceLogic.Template t = templateList.get(i);
            String name = t.params.get("name");
            if (name != null && name.equals("原图")) {
                allowCount++;
                continue;
            }
            if (i < allowCount) {
                t.enabled = false;
                // With init=false the change is also pushed to the data source by list index; with
                // init=true only the objects in the list are changed.
                if (!init)
                    dataSource.updateTemplate(currentTab, exoticTab, fallbackTab, i, false, false);
            }
        }
    }

    /**
     * The sub tab index is searched by the template's subTab; a template whose sub tab is not in
     * the list leaves the highlight unchanged.
     */
    public final void syncSubTab(int templateIndex) {
        DataSourceLogic.Template template = (DataSourceLogic.Template) templateAdapter.getItems().get(templateIndex);
        int subTabIndex = subTabAdapter.indexOf(template.subTab);
        if (subTabIndex >= 0) subTabAdapter.setSelectedIndex(subTabIndex);
    }

    /**
     * The "原图" entry restores the decoded photo and hides the mask without any request; every
     * other entry goes through the lock check in applyTemplateMask.
     */
    public final void selectTemplate(int index) {
        if (templateAdapter.getItems().isEmpty()) {
            ToastUtil.show("素材数据还没加载好");
            return;
        }
        templateAdapter.setSelectedIndex(index);
        syncSubTab(index);

        DataSourceLogic.Template template = (DataSourceLogic.Template) templateAdapter.getItems().get(index);
        if (template.params.get("name").equals("原图")) {
            iv_user.setImageBitmap(originalBitmap);
            layout_mask.setVisibility(View.GONE);
        } else {
            applyTemplateMask(template);
        }
    }

    /**
     * The loader shows at once; a cache hit hides it again right away. A miss first makes sure
     * uploadedUrl is set, encoding imagePath on the first request only, then fetches the blend. An
     * encode failure just hides the loader.
     */
    public final void loadTemplateImage(DataSourceLogic.Template template) {
        load_view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(load_view, View.VISIBLE);
        String templateValue = template.params.get("resData");
        if (bitmapCache.containsKey(templateValue)) {
            Bitmap bitmap = bitmapCache.get(templateValue);
            iv_user.setImageBitmap(bitmap);
            load_view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(load_view, View.GONE);
            return;
        }

        if (TextUtils.isEmpty(uploadedUrl)) {
            Observable.just(imagePath)
                    .map(path -> ForeignRepository.encode(imagePath))
                    .subscribeOn(SchedulerProvider.getInstance().mainThread())
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe((Consumer<String>) url -> {
                        uploadedUrl = url;
                        requestTemplateResult(uploadedUrl, templateValue);
                    }, (Consumer<Throwable>) th -> {
                        load_view.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(load_view, View.GONE);
                    });
        } else {
            requestTemplateResult(uploadedUrl, templateValue);
        }
    }

    /**
     * The templateId passed in is the resData value, so the bitmap cached here is found by the
     * same key in loadTemplateImage.
     */
    public final void requestTemplateResult(String url, String templateId) {
        ForeignRequest request = new ForeignRequest();
        request.setPic(url);
        request.setTemplateId(templateId);

        ForeignRepository repository = new ForeignRepository();
        repository.fetch(request)
                .compose(ForeignTransformer.forTag("ExoticBlend"))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .subscribe((Consumer<ForeignResponse>) response -> {
                    if (response != null) {
                        String base64 = response.getResult();
                        if (!TextUtils.isEmpty(base64)) {
                            Bitmap bitmap = ImageCodec.decode(base64);
                            // The request subscribes on io, so the cache store and view changes
                            // after decoding are posted with runOnUiThread.
                            runOnUiThread(() -> {
                                bitmapCache.put(templateId, bitmap);
                                iv_user.setImageBitmap(bitmap);
                                load_view.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(load_view, View.GONE);
                            });
                            return;
                        }
                    }
                    // A null response or empty result only hides the loader; the image on screen
                    // stays as it was.
                    runOnUiThread(() -> {
                        load_view.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(load_view, View.GONE);
                    });
                }, (Consumer<Throwable>) th -> {
                    runOnUiThread(() -> {
                        load_view.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(load_view, View.GONE);
                    });
                    Logger.log("foreign", th);
                });
    }

    /**
     * Ad-free channels never see the mask and always load the blend. A locked (enabled) template
     * shows the mask, is remembered in currentTemplate and loads nothing. An unlocked one hides
     * the mask and loads.
     */
    public final void applyTemplateMask(DataSourceLogic.Template template) {
        if (AppChannelPolicy.isAdFree()) {
            layout_mask.setVisibility(View.GONE);
        } else if (template.enabled) {
            layout_mask.setVisibility(View.VISIBLE);
            currentTemplate = template;
            return;
        } else {
            layout_mask.setVisibility(View.GONE);
        }
        loadTemplateImage(template);
    }

    /**
     * scrollToPositionWithOffset with offset 0 lines the item up with the list's start edge, where
     * scrollToPosition alone only makes it visible.
     */
    public final void scrollRecyclerTo(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm != null) {
            lm.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Snapshots the content box through its drawing cache and copies it to a new bitmap before the
     * cache is destroyed. A null cache or any exception yields null.
     */
    @Override
    public Bitmap getContentBitmap() {
        Bitmap bitmap = null;
        View linearLayout = findViewById(R.id.hi);
        linearLayout.setDrawingCacheEnabled(true);
        linearLayout.buildDrawingCache();

        try {
            Bitmap cacheBitmap = linearLayout.getDrawingCache();
            if (cacheBitmap != null) {
                bitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, linearLayout.getWidth(), linearLayout.getHeight());
            }
        } catch (Exception ignored) {}

        linearLayout.destroyDrawingCache();
        linearLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void onDataLoaded(List dataList) {
    }

    @Override
    public void goToSave() {
        HairSaveActivity.startActivity(this, resultBitmaps.get(getShareTitle()), "ACTION_EXOTIC_BLEND", from, scanInfo, "ExoticBlend");
    }

    /**
     * Stretches the content box to the screen width and keeps the photo's aspect ratio: a
     * 3000x4000 photo on a 1080-wide screen gives a 1080x1440 box.
     */
    public final void adjustContentSize() {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        int screenWidth = (int) (ScreenUtil.getScreenWidth() * 1f);
        int newWidth = screenWidth;
        int newHeight = (int) ((float) screenWidth * originalHeight / originalWidth);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) flContent.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        flContent.setLayoutParams(layoutParams);
    }
}
