/*
 * Shows the user's photo with a selectable cartoon template applied, on top of the shared report
 * screen logic in BaseReportActivity. DataSourceLogic supplies sub-tabs and templates for the
 * current gender, style and category fields, and its listener rewrites those fields and triggers
 * refreshTemplates. Picking a template runs selectTemplate, then showLockOrPreview, loadPreview
 * and fetchAndShowPreview. That path either reuses a drawable from drawableCache or downloads and
 * unzips the template and renders it through Glide into iv_user. The views must be bound and
 * EXTRA_IMG_PATH must decode to a bitmap before initData runs, because sizing and the mask both
 * read sourceBitmap.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bf.rennetix.camera.R;
import com.gyf.immersionbar.ImmersionBar;
import com.rennetix.camera.mvp.view.adapter.DataSourceLogic;

import defaultpackage.AppChannelPolicy;
import com.bumptech.glide.request.target.CustomTarget;
import io.reactivex.schedulers.Schedulers;
import com.bumptech.glide.request.transition.Transition;
import defaultpackage.ConfigStore;
import defaultpackage.DownloadCallback;
import io.reactivex.Observable;
import defaultpackage.DownloadManager;
import defaultpackage.ToastUtil;
import defaultpackage.NativeLibs;
import com.bumptech.glide.Glide;
import defaultpackage.ImageSource;
import defaultpackage.BaseImageSource;
import io.reactivex.disposables.Disposable;
import defaultpackage.AdCallback;
import defaultpackage.AdRequest;
import defaultpackage.ResultWrapper;
import defaultpackage.ScreenUtil;
import defaultpackage.FileNameUtil;
import defaultpackage.DownloadRequest;
import defaultpackage.SubTabAdapter;
import defaultpackage.TemplateAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AiCartoonReportActivity2 extends BaseReportActivity {

    @BindView(R.id.vg)
    public LockScrollView scroll_view;
    @BindView(R.id.kd)
    public ImageView ivComplete;
    @BindView(R.id.uv)
    public RecyclerView rvTemplate;

    public DataSourceLogic dataSource;

    /**
     * Template that was chosen while locked; it is stored when the mask is shown instead of a
     * preview.
     */
    public DataSourceLogic.TemplateItem selectedItem;
    /**
     * Subscription for the unzip-then-render step of the latest download; it is disposed before
     * each new one and in onDestroy.
     */
    public Disposable pendingAd;

    /**
     * Rendered previews keyed by the template's resData string, so reselecting a template skips
     * the download and the render. Both the write and the containsKey check lock on this map,
     * because the check runs off the UI thread.
     */
    public HashMap<String, Drawable> drawableCache = new HashMap<>();

    public boolean unlocked = true;

    /**
     * Current tab triple passed to every DataSourceLogic query; the tab-change listener overwrites
     * each part that it reports as non-null.
     */
    public DataSourceLogic.Tab gender = DataSourceLogic.Tab.MALE;
    @BindView(R.id.uu)
    public RecyclerView rvSubTab;
    public SubTabAdapter subTabAdapter;
    public DataSourceLogic.Tab style = DataSourceLogic.Tab.MANGA_FACE;
    public DataSourceLogic.Tab category = DataSourceLogic.Tab.CARTOON;

    @BindView(R.id.xn)
    public View status_bar_view;

    @BindView(R.id.ns)
    public ImageView iv_user;

    @BindView(R.id.hi)
    public RelativeLayout flContent;

    @BindView(R.id.p_)
    public ReportMaskLayout layout_mask;
    @BindView(R.id.qr)
    public View load_view;

    public TemplateAdapter templateAdapter = null;

    public HashMap<DataSourceLogic.Tab, Integer> tabPositions = new HashMap<>();

    /**
     * Rebinds both lists for the current tab triple, then reselects. If the adapter still reports
     * a selection, that position is reselected and scrolled to the leading edge; otherwise the
     * first template is selected. An empty list selects nothing.
     */
    public final void refreshTemplates() {
        List<DataSourceLogic.SubTabItem> subTabItems = dataSource.getSubTabs(gender, style);
        subTabAdapter.setData(subTabItems);
        templateAdapter.setData(dataSource.getDisplayItems(gender, style, category));

        if (templateAdapter.getData().size() > 0) {
            int selectedPos = templateAdapter.getSelectedPosition();
            if (selectedPos >= 0) {
                selectTemplate(selectedPos);
                scrollToPosition(rvTemplate, selectedPos);
            } else {
                selectTemplate(0);
            }
        }
    }

    /**
     * Keeps the sub-tab strip in step with the template list by highlighting the sub-tab for the
     * template's category. If the category is not in the sub-tab data (index -1), the highlight is
     * left unchanged.
     */
    public final void updateSubTab(int position) {
        DataSourceLogic.TemplateItem data = (DataSourceLogic.TemplateItem) templateAdapter.getData().get(position);
        int index = subTabAdapter.indexOf(data.category);
        if (index >= 0) {
            subTabAdapter.setSelectedPosition(index);
        }
    }

    public final void loadPreview(DataSourceLogic.TemplateItem data) {
        load_view.setVisibility(View.VISIBLE);

        // Both native libraries must be ready before a preview can be rendered
        Observable<Boolean> obs1 = NativeLibs.loadAsync("libfacacommon.so");
        Observable<Boolean> obs2 = NativeLibs.loadAsync("libfaca.so");
        // zip emits once both loads have emitted, and the result is true only if both succeeded.
        // The "4" and "3" suffixes separate a failed load from an error in the stream, matching
        // the "1" and "2" codes used in loadImage.
        Observable.zip(obs1, obs2, (it1, it2) -> it1 && it2)
                .observeOn(Schedulers.computation())
                .subscribe(ok -> {
                    if (ok) {
                        // This runs on the computation scheduler, which is why fetchAndShowPreview
                        // posts its view work through runOnUiThread.
                        fetchAndShowPreview(data);
                    } else {
                        showToast(getString(R.string.nk) + "4");
                        runOnUiThread(() -> load_view.setVisibility(View.GONE));
                    }
                }, err -> {
                    showToast(getString(R.string.nk) + "3");
                    runOnUiThread(() -> load_view.setVisibility(View.GONE));
                });
    }

    /**
     * The preview path and the archive path share one name derived from resData, and the archive
     * adds a "zip" suffix. Both live in the app's files directory.
     */
    public String getPreviewPath(String resData) {
        return getFilesDir().getAbsolutePath() + File.separator + FileNameUtil.toFileName(resData);
    }

    public String getZipPath(String resData) {
        return getFilesDir().getAbsolutePath() + File.separator + FileNameUtil.toFileName(resData) + "zip";
    }

    /**
     * Copies only the first entry of the archive into outFile in 4 KB chunks; try-with-resources
     * closes the zip and both streams. Any Throwable, including a bad archive or a write error,
     * turns into false instead of propagating.
     */
    public final boolean unzipFirstEntry(File zipFile, File outFile) {
        try (ZipFile zf = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            if (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                try (InputStream is = zf.getInputStream(ze);
                     FileOutputStream fos = new FileOutputStream(outFile)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    // read returns -1 at end of stream, so the loop stops there.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public Bitmap sourceBitmap;
    public String imagePath;

    @Override
    public Bitmap captureContent() {
        // Captures the content frame through the view drawing cache.
        View cv = findViewById(R.id.hi);
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = null;
        try {
            Bitmap cache = cv.getDrawingCache();
            if (null != cache) {
                // Copies the cache into a new bitmap, because the cache bitmap is released by
                // destroyDrawingCache below and the returned image must outlive it.
                bmp = Bitmap.createBitmap(cache,
                        0, 0,
                        cv.getWidth(),
                        cv.getHeight());
            }
        } catch (Exception ignored) {
        }
        cv.destroyDrawingCache();
        cv.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * These overrides give the base report activity its fixed event names, action name, report
     * type, ad name and layout for this screen.
     */
    @Override
    public String getResultEvent() {
        return "FilterResultShow";
    }

    @Override
    public String getSaveEvent() {
        return "FilterSave";
    }

    @Override
    public String getFilterEvent() {
        return "Filter";
    }

    @Override
    public String getShareEvent() {
        return "FilterShare";
    }

    @Override
    public String getActionName() {
        return "ACTION_AI_CARTOON";
    }

    @Override
    public int getReportType() {
        return 2;
    }

    @Override
    public String getUnlockAdName() {
        return "unlockFilterad";
    }

    @Override
    public int getLayoutId() {
        return R.layout.a5;
    }

    @Override
    public void onResultsLoaded(List list) {
    }

    @Override
    public void onShareResult(String s, String s1) {
    }

    @Override
    public void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarView(status_bar_view).init();
        // Sizes the placeholder view to the real status bar height so that the content below
        // starts under the bar.
        status_bar_view.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        ivComplete.setOnClickListener(view -> {
            // Taps are ignored while the lock mask is up. Otherwise the cached result for the
            // current title is removed before handleComplete runs.
            if (layout_mask.getVisibility() == View.VISIBLE) {
                return;
            }
            resultCache.remove(getReportTitle());
            handleComplete();
        });
        initData();
    }

    public final void initData() {
        dataSource = new DataSourceLogic(this);
        dataSource.load();
        imagePath = getIntent().getStringExtra("EXTRA_IMG_PATH");
        // adjustContentSize and the mask's blur both read this bitmap, so decoding must happen
        // before them.
        sourceBitmap = BitmapFactory.decodeFile(imagePath);
        unlocked = ConfigStore.getInstance().isUnlocked(13);

        // The first time a style is seen without the global unlock, a record is saved under its
        // name and applyUnlockState(true) unlocks the free items in memory only. Later launches
        // find the record and skip this block.
        if (!unlocked && !dataSource.hasUnlockRecord(style.name)) {
            dataSource.saveUnlockRecord(style.name);
            applyUnlockState(true);
        }
        adjustContentSize();
        dataSource.setOnTabChangedListener(new DataSourceLogic.OnTabChangedListener() {
            @Override
            public void onTabsChanged(DataSourceLogic.Tab oldGender, DataSourceLogic.Tab oldStyle, DataSourceLogic.Tab oldCategory) {
                if (oldGender != null) {
                    gender = oldGender;
                }
                if (oldStyle != null) {
                    style = oldStyle;
                }
                if (oldCategory != null) {
                    category = oldCategory;
                }
            }

            @Override
            public void onDataChanged() {
                refreshTemplates();
            }
        });
        iv_user.setImageBitmap(sourceBitmap);
        // The watch-ad button on the lock mask opens a reward ad through AdManager.
        layout_mask.setWatchAdBtnOnClickListener(view -> {
            AdRequest request = new AdRequest(this, 1);
            AdManager.showRewardAd(this, new AdCallback(this, 1, request));
        });
        layout_mask.setStatisticInfo(from, getFilterEvent());
        layout_mask.setBlurBitmap(sourceBitmap);

        templateAdapter = new TemplateAdapter();
        rvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTemplate.setAdapter(templateAdapter);
        // After selection, the template's own gender, style and category are pushed into the data
        // source, which can fire the tab listener and a refresh.
        templateAdapter.setOnItemClickListener(pos -> {
            selectTemplate(pos);
            int subTabPos = templateAdapter.getSelectedPosition();
            if (subTabPos >= 0) {
                DataSourceLogic.TemplateItem data = (DataSourceLogic.TemplateItem) templateAdapter.getData().get(subTabPos);
                dataSource.selectTemplateTabs(data.gender, data.style, data.category);
            }
        });
        rvTemplate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Picks which template drives the sub-tab highlight. If the selected item is
                // visible past the first visible position, it wins; otherwise the first visible
                // item does. A negative first index means nothing is laid out yet.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstIndex = manager.findFirstVisibleItemPosition();
                if (firstIndex < 0) {
                    return;
                }
                int lastIndex = manager.findLastVisibleItemPosition();
                int style = templateAdapter.getSelectedPosition();
                if (firstIndex < style && style <= lastIndex) {
                    updateSubTab(style);
                } else {
                    updateSubTab(firstIndex);
                }
            }
        });

        subTabAdapter = new SubTabAdapter();
        rvSubTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSubTab.setAdapter(subTabAdapter);
        subTabAdapter.setOnItemClickListener((pos) -> {
            subTabAdapter.setSelectedPosition(pos);
            DataSourceLogic.SubTabItem item = (DataSourceLogic.SubTabItem) subTabAdapter.getData().get(pos);
            dataSource.selectSubTab(item.gender, item.style, item.category);
        });

        // The templateAdapter and subTabAdapter are both created above, which refreshTemplates
        // needs.
        refreshTemplatesOnce();
        refreshTemplates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending downloads and disposes the unzip pipeline so that neither touches views
        // after the activity is gone.
        DownloadManager.getInstance().cancelAll();
        if (pendingAd != null) {
            pendingAd.dispose();
        }
    }

    /**
     * Stretches the content frame to the full screen width and keeps the photo's aspect ratio. For
     * a 1080-pixel-wide screen and an 800x600 image, the height is 1080 * 600 / 800 = 810.
     */
    public final void adjustContentSize() {
        int imgWidth = sourceBitmap.getWidth();
        int imgHeight = sourceBitmap.getHeight();

        int contentWidth = (int) (ScreenUtil.getScreenWidth() * 1f);
        int contentHeight = (int) ((float) contentWidth * imgHeight / imgWidth);

        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) flContent.getLayoutParams();
        params.width = contentWidth;
        params.height = contentHeight;
        flContent.setLayoutParams(params);
    }

    @Override
    public String getReportTitle() {
        return getTitleText();
    }

    /**
     * scrollToPosition only makes the item visible. The follow-up scrollToPositionWithOffset with
     * 0 pins it to the leading edge.
     */
    public final void scrollToPosition(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
        if (manager != null) {
            manager.scrollToPositionWithOffset(pos, 0);
        }
    }

    /**
     * Glide takes the original photo as its model, sizes it to iv_user and applies the
     * ResultWrapper transform built from source. The memory cache is skipped, so the transform
     * runs on every call, and drawableCache stores the result instead.
     */
    public final void loadImage(BaseImageSource source, Drawable placeholder, String resData) {
        // Rendering needs libfacacommon.so; without it the loader is hidden and the toast carries
        // suffix "1".
        if (!NativeLibs.isLoaded("libfacacommon.so")) {
            runOnUiThread(() -> load_view.setVisibility(View.GONE));
            showToast(getString(R.string.nk) + "1");
            return;
        }

        Glide.with(this)
                .load(placeholder)
                .override(iv_user.getWidth(), iv_user.getHeight())
                .skipMemoryCache(true)
                .transform(new ResultWrapper(source))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        runOnUiThread(() -> load_view.setVisibility(View.GONE));
                        showToast(getString(R.string.nk) + "2");
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Caching and display are posted together so that the map entry and the
                        // shown image come from the same result.
                        runOnUiThread(() -> {
                            load_view.setVisibility(View.GONE);
                            synchronized (drawableCache) {
                                drawableCache.put(resData, resource);
                            }
                            iv_user.setImageDrawable(resource);
                        });
                    }
                });
    }

    /**
     * A cached preview is shown at once. Otherwise the archive at resData is downloaded to the zip
     * path. On success, its first entry is unzipped to the preview path on the io scheduler, and
     * then loadImage is posted to the UI thread. Download and unzip errors hide the loader and
     * append the error message to the toast.
     */
    public final void fetchAndShowPreview(DataSourceLogic.TemplateItem data) {
        String resData = data.params.get("resData");
        boolean cached;
        synchronized (drawableCache) {
            cached = drawableCache.containsKey(resData);
        }
        if (cached) {
            runOnUiThread(() -> {
                Drawable drawable = drawableCache.get(resData);
                iv_user.setImageDrawable(drawable);
                load_view.setVisibility(View.GONE);
            });
            return;
        }
        String attId = data.params.get("name");
        DownloadRequest request = new DownloadRequest();
        request.setSavePath(getZipPath(resData));
        request.setUrl(resData);
        DownloadManager.getInstance().download(request, new DownloadCallback<DownloadRequest>() {
            @Override
            public void onProgress(long total, long current) {
            }

            @Override
            public void onSuccess(DownloadRequest t) {
                File file = new File(t.getSavePath());
                if (file.exists() && file.isFile()) {
                    // Only the latest unzip may continue, so a render from an earlier template
                    // cannot overwrite the current one.
                    if (pendingAd != null) {
                        pendingAd.dispose();
                    }
                    // The unzip runs on the io scheduler. The image load is therefore posted to
                    // the UI thread.
                    pendingAd = Observable.just("")
                            .subscribeOn(Schedulers.io())
                            .map(tt -> {
                                File zip = new File(getZipPath(resData));
                                File pic = new File(getPreviewPath(resData));
                                if (!unzipFirstEntry(zip, pic)) {
                                    throw new IOException("unzip failed");
                                }
                                return tt;
                            }).subscribe(it2 -> {
                                ImageSource source = new ImageSource(1, AiCartoonReportActivity2.this,
                                        1, attId, Uri.EMPTY, resData,
                                        false);
                                // The placeholder drawable wraps the untouched photo; Glide loads
                                // it as the model that the transform works on.
                                Drawable drawable = new BitmapDrawable(getResources(), sourceBitmap);
                                runOnUiThread(() -> loadImage(source, drawable, resData));
                            }, err -> {
                                runOnUiThread(() -> load_view.setVisibility(View.GONE));
                                showToast(getString(R.string.nk) + err.getMessage());
                            });
                }
            }

            @Override
            public void onError(Throwable t) {
                runOnUiThread(() -> load_view.setVisibility(View.GONE));
                showToast(getString(R.string.nk) + t.getMessage());
            }
        });
    }

    /**
     * When AppChannelPolicy reports everything free, locks are ignored. A locked item shows the
     * mask, is kept in selectedItem and loads no preview. Any other item hides the mask and
     * renders.
     */
    public final void showLockOrPreview(DataSourceLogic.TemplateItem item) {
        boolean applied = AppChannelPolicy.isAllFree();
        if (applied) {
            layout_mask.setVisibility(View.GONE);
        } else {
            if (item.locked) {
                layout_mask.setVisibility(View.VISIBLE);
                selectedItem = item;
                return;
            } else {
                layout_mask.setVisibility(View.GONE);
            }
        }
        loadPreview(item);
    }

    /**
     * Order matters: mark the adapter selection, sync the sub-tab, then decide between the lock
     * mask and the preview. With no data loaded, it only shows a toast.
     */
    public final void selectTemplate(int index) {
        if (templateAdapter.getData().isEmpty()) {
            ToastUtil.show("素材数据还没加载好");
            return;
        }
        templateAdapter.setSelectedPosition(index);
        updateSubTab(index);
        showLockOrPreview((DataSourceLogic.TemplateItem) templateAdapter.getData().get(index));
    }

    /**
     * Unlocks the first FREE_COUNT items of the current template list, and the item whose name
     * matches the literal checked here does not use up a free slot. For a free count of 2 with
     * that item at index 0, lockFrom becomes 3, so indices 1 and 2 are unlocked. With save false,
     * each unlock is also written through updateLockState; with save true, only the in-memory
     * items change.
     */
    public final void applyUnlockState(boolean save) {
        List<DataSourceLogic.TemplateItem> datas = dataSource.getTemplates(gender, style, category);
        int lockFrom = BaseReportActivity.FREE_COUNT;
        for (int i = 0; i < datas.size(); i++) {
            DataSourceLogic.TemplateItem item = datas.get(i);
            String name = item.params.get("name");
            if (name != null && name.equals("原图")) {
                ++lockFrom;
            } else {
                if (i < lockFrom) {
                    item.locked = false;
                    if (!save) {
                        dataSource.updateLockState(gender, style, category, i, false, false);
                    }
                }
            }
        }
    }

    @Override
    public String getTitleText() {
        return getString(R.string.bh);
    }

    @Override
    public void onSaveClick() {
        // Hands the result cached under the current title to the save screen.
        HairSaveActivity.startActivity(this, resultCache.get(getReportTitle()), "ACTION_AI_CARTOON", from, statisticPrefix,
                "Filter");
    }

    /**
     * Builds the launch intent. initData reads back EXTRA_IMG_PATH, and the other extras are read
     * outside this class.
     */
    public static void startActivity(Activity from, String path, String event, String prefixTag, boolean lockFun) {
        Intent it = new Intent(from, AiCartoonReportActivity2.class);
        it.putExtra("EXTRA_IMG_PATH", path);
        it.putExtra("EXTRA_FROM", event);
        it.putExtra("EXTRA_STATISTIC_PREFIX", prefixTag);
        it.putExtra("EXTRA_LOCK_FUN", lockFun);
        from.startActivity(it);
    }

}
