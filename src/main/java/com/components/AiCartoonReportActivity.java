/*
 * Shows a source image, lets the user pick cartoon filters grouped into numbered type tabs, and
 * shares or saves the result. initData decodes the source bitmap and builds the horizontal filter
 * list over a list it shares with MaterialAdapter. Tapping a filter goes through showFilter, which
 * either masks a locked item or asks AiCartoonPresenter to apply it. The presenter answers through
 * showFaceWithDrawable or showFace, and each result, or a PlaceholderDrawable on failure, is
 * cached by filter id in drawableCache so later taps reuse it. Unlocking by ad replays the cached
 * result after a delay. The presenter is created in addPresenters and must exist before initData
 * runs.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.bean.face.BaseFaceResultBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.BasePresenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.OnMaterialClickListener;
import defaultpackage.NetworkUtils;
import defaultpackage.FaceTemplate;
import defaultpackage.FilterItem;
import defaultpackage.DrawableFaceCallbacks;
import defaultpackage.AiCartoonPresenter;
import defaultpackage.MaterialAdapter;
import defaultpackage.Logger;
import defaultpackage.DelayedTask;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AiCartoonReportActivity extends BaseReportActivity<BaseFaceResultBean> implements DrawableFaceCallbacks.Callback {
    @BindView(com.evvemex.camera.R.id.effect_img)
    ImageView mEffectImageView;
    /**
     * Source image: shown as the original, used as the mask's blur background and as the
     * last-resort share bitmap.
     */
    private Bitmap defaultBitmap = null;
    @BindView(com.evvemex.camera.R.id.tv_save)
    TextView mSaveBtn;
    @BindView(com.evvemex.camera.R.id.tv_share)
    TextView mShareBtn;
    @BindView(com.evvemex.camera.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(com.evvemex.camera.R.id.recyclerView)
    RecyclerView mRecyclerView;
    private MaterialAdapter filterAdapter;
    /**
     * Adapter positions where each type's items begin, indexed by type minus one.
     */
    private List<Integer> typeStarts;
    /**
     * Shared with filterAdapter, so the adapter sees every change made to this list.
     */
    private List<FilterItem> filters = new ArrayList<>();
    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;
    @BindView(com.money.xy.R.id.tv_title)
    FontTextView tvTitle;
    private AiCartoonPresenter filterManager;
    /**
     * 1-based type currently shown; starts at -1 so the first selectType call always takes the
     * full path.
     */
    private int selectedType = -1;
    /**
     * Id of the filter last sent to the presenter, or -1 after showOriginal.
     */
    private int selectedFilter = -1;
    private boolean loading;
    @BindView(com.evvemex.camera.R.id.ll_material_name)
    LinearLayout mTypeContainer;
    /**
     * Last result displayed or received; while set, getShareBitmap returns its bitmap.
     */
    private Drawable previewDrawable;
    /**
     * 0 means the source is decoded from imagePath instead of from a resource.
     */
    private int drawableId=0;
    /**
     * Results keyed by filter id; a PlaceholderDrawable marks a failed attempt.
     */
    private SparseArray<Drawable> drawableCache;
    private String imagePath;
    /**
     * Packs the arguments into the extras that initData reads back; lockFromAd is stored under
     * EXTRA_LOCK_FUN, which is not read in this class.
     */
    public static void start(Activity activity, String imagePath, String fromLabel, String statPrefix, boolean lockFromAd) {
        Intent intent = new Intent(activity, AiCartoonReportActivity.class);
        intent.putExtra("EXTRA_IMG_PATH", imagePath);
        intent.putExtra("EXTRA_FROM", fromLabel);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFromAd);
        activity.startActivity(intent);
    }

    @Override
    protected Bitmap getShareBitmap() {
        // A preview of the displayed result takes priority. It is cast to BitmapDrawable,
        // so results must be of that type.
        if (previewDrawable == null) {
            // The drawing cache is enabled only for this snapshot, and the bitmap is copied before
            // the cache is switched off so the returned bitmap does not depend on it.
            mEffectImageView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = mEffectImageView.getDrawingCache();
            Bitmap cache = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);
            mEffectImageView.setDrawingCacheEnabled(false);
            // With no snapshot, the cached result for the selected filter is used, but only when
            // it is a BitmapDrawable and not a placeholder.
            int selected = filterAdapter.getSelectedPosition();
            if (cache == null && selected >= 0 && selected < filters.size()) {
                Drawable drawable = drawableCache.get(filters.get(selected).getId());
                if (drawable instanceof BitmapDrawable) {
                    cache = ((BitmapDrawable) drawable).getBitmap();
                }
            }
            return cache == null ? defaultBitmap : cache;
        } else {
            return ((BitmapDrawable) previewDrawable).getBitmap();
        }
    }

    @Override
    protected String getReportTitle() {
       return getResources().getString(com.evvemex.camera.R.string.ai_cartoon);
    }

    @Override
    protected String getSelectedTemplateId() {
        // The selection is -1 after showOriginal or before any pick, and in that case the title
        // serves as the id.
        int selectedPosition = filterAdapter.getSelectedPosition();
        if (selectedPosition >= 0 && selectedPosition < filters.size()) {
            return filters.get(selectedPosition).getName();
        }
        return getReportTitle();
    }

    @Override
    public void onLoadingStart() {
        super.onLoadingStart();
        setLoading(true);
    }

    @Override
    public void onLoadingEnd() {
        super.onLoadingEnd();
        setLoading(false);
    }

    /**
     * Writes the base-class flag and toggles the spinner; VdsAgent is notified of the visibility
     * change.
     */
    private void setLoading(boolean loading) {
        this.mIsLoading = loading;
        if (mLoadingView != null) {
            int visibility = loading ? View.VISIBLE : View.GONE;
            mLoadingView.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(mLoadingView, visibility);
        }
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this)
               .statusBarView(com.money.xy.R.id.status_bar_view)
               .init();
        tvTitle.setText(com.evvemex.camera.R.string.ai_cartoon);
        mReportMaskLayout.setFixedDesc(true);
        // The cache must exist before setupFilterList and selectType run, because showFilter reads
        // it.
        drawableCache = new SparseArray<>();
        mFrom = getIntent().getStringExtra("EXTRA_FROM");
        imagePath = getIntent().getStringExtra("EXTRA_IMG_PATH");
        // A non-zero EXTRA_DRAWABLE_ID takes precedence over the file path; getDrawable repeats
        // the same choice when it re-decodes.
        drawableId = getIntent().getIntExtra("EXTRA_DRAWABLE_ID",0);
        if(drawableId!=0){
            defaultBitmap=BitmapFactory.decodeResource(getResources(),drawableId);
        }else{
            defaultBitmap = BitmapFactory.decodeFile(imagePath);

        }
        mEffectImageView.setImageBitmap(defaultBitmap);
        mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAdClick);
        mReportMaskLayout.setBlurBitmap(defaultBitmap);
        // Each tab's tag is a numeric string giving its 1-based type. A tap selects that type with
        // the index from findFirstUnlocked, which may be -1, and then no item is shown.
        int count = mTypeContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View tab = mTypeContainer.getChildAt(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    int type = Integer.parseInt((String) v.getTag());
                    int firstUnlocked = findFirstUnlocked(type);
                    selectType(type, firstUnlocked);
                }
            });
        }
        setupFilterList();
        // When mFunLocked is true, type 1 opens at index 0. Otherwise types 1 to 4 are tried in
        // turn and the first one giving an index of 0 or more wins. If all four return -1, type 1
        // opens with -1 and no filter is shown.
        int type = 1;
        int filterId = 0;
        if (!mFunLocked) {
            filterId = -1;
            for (int i = 1; i <= 4; i++) {
                filterId = findFirstUnlocked(i);
                if (filterId >= 0) {
                    type = i;
                    break;
                }
            }
        }
        selectType(type, filterId);
    }

    @Override
    protected int getMaxUsageCount() {
        return Integer.MAX_VALUE;
    }

    private void onWatchAdClick(View view) {
        VdsAgent.lambdaOnClick(view);
        // Without a connection the ad is never started.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(com.evvemex.camera.R.string.net_connect_error));
            return;
        }
        loading = false;
        // The task unlocks the selected item when mFunLocked is false or its position is at or
        // beyond sFreeCount, then replays from drawableCache. A placeholder leads to the 3-second
        // failure path and a real drawable to the 5-second display. With no entry, loading simply
        // shows until the presenter calls back.
        showUnlockAd(new DelayedTask(1) {
            @Override
            public void run() {
                // The adapter selection is read when the task runs, not at click time.
                FilterItem selected = filters.get(filterAdapter.getSelectedPosition());
                if (!mFunLocked || filterAdapter.getSelectedPosition() >= BaseReportActivity.sFreeCount) {
                    filterManager.unlockFilter(selectedType, selected.getId());
                }
                Drawable cache = drawableCache.get(selected.getId());
                if (cache != null) {
                    if (cache instanceof PlaceholderDrawable) {
                        saveImageAsync();
                    } else {
                        applyFilterAsync(cache);
                    }
                } else {
                    onLoadingStart();
                }
            }
        });
        // Separately from the ad task, the selected filter is re-applied through the presenter 1.5
        // seconds after the click, which clears previewDrawable until a new result arrives.
        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyCartoon(filterAdapter.getSelectedPosition());
            }
        }, 1500L);

   }

    /**
     * Returns the index of the first item of the type whose isUnlocked() is false, or -1 when
     * every item reports unlocked or the list is empty.
     */
    private int findFirstUnlocked(int type) {
        List<FilterItem> list = filterManager.getFilters(type);
        for (int i = 0; i < list.size(); i++) {
            FilterItem item = list.get(i);
            if (!item.isUnlocked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Zero-based index of the highlighted tab, so it corresponds to tag currentTab + 1; only
     * updateTabHighlight moves it.
     */
    private int currentTab = 0;

    /**
     * filterIndex may be -1, meaning no item is selected. Re-selecting the current type only
     * restores the highlight and scroll, and only when list scrolling has moved the highlight to
     * another tab.
     */
    private void selectType(int type, int filterIndex) {
        if (type == selectedType) {
            if (type != currentTab + 1) {
                int count = mTypeContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = mTypeContainer.getChildAt(i);
                    if (!(child instanceof TextView)) {
                        break;
                    }
                    TextView tab = (TextView) child;
                    int tag = Integer.parseInt((String) child.getTag());
                    if (tag == currentTab + 1) {
                        tab.setTextColor(Color.parseColor("#81888F"));
                    } else if (tag == type) {
                        tab.setTextColor(Color.parseColor("#8371FF"));
                    }
                }
                // Puts the type's first item at the left edge; with typeStarts [0, 6, 12, 18] and
                // type 2 that is position 6. The size check skips the scroll for any type equal to
                // or above the list size.
                if (typeStarts != null && type < typeStarts.size()) {
                    mRecyclerView.scrollToPosition(typeStarts.get(type - 1));
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(
                            typeStarts.get(type - 1), 0);
                }
            }
            return;
        }
        // For a new type, only the previously selected tab and the new one are recoloured, and the
        // loop stops at the first child that is not a TextView.
        int count = mTypeContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTypeContainer.getChildAt(i);
            if (!(child instanceof TextView)) {
                break;
            }
            TextView tab = (TextView) child;
            int tag = Integer.parseInt((String) child.getTag());
            if (tag == selectedType) {
                tab.setTextColor(Color.parseColor("#81888F"));
            } else if (tag == type) {
                tab.setTextColor(Color.parseColor("#8371FF"));
            }
        }
        selectedType = type;
        // The list is refilled in place because the adapter holds this same instance, then
        // notifyDataSetChanged announces the change.
        filters.clear();
        filters.addAll(filterManager.getFilters(selectedType));
        filterAdapter.setSelectedPosition(filterIndex);
        filterAdapter.notifyDataSetChanged();
        // An index of -1 passes this check, scrolls to 0 and is then ignored by showFilter.
        if (filterIndex < filterAdapter.getItemCount()) {
            mRecyclerView.scrollToPosition(filterIndex < 0 ? 0 : filterIndex);
            showFilter(filterIndex);
        }
        // Fetched once, on the first real type change, and reused afterwards; updateTabHighlight
        // iterates it.
        if (typeStarts == null) {
            typeStarts = filterManager.getTypeStartPositions();
        }
        if (typeStarts != null && type < typeStarts.size()) {
            mRecyclerView.scrollToPosition(typeStarts.get(type - 1));
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(
                    typeStarts.get(type - 1), 0);
        }
    }

    private void setupFilterList() {
        OnMaterialClickListener listener = new OnMaterialClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                showFilter(position);
                updateTabHighlight(position, 1);
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new MaterialAdapter(filters, listener);
        mRecyclerView.setAdapter(filterAdapter);
        // On every scroll, the adapter position of the first visible child is tested against the
        // type starts, and any exception is only logged.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mRecyclerView != null && recyclerView.getChildCount() > 0) {
                    try {
                        int pos = ((RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                        updateTabHighlight(pos, 0);
                    } catch (Exception e) {
                        Log.e("tag", "" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Action 0 (scroll) matches only a position equal to a type start; action 1 (tap) finds the
     * range from one start up to the next. With starts [0, 6, 12], a scroll to 6 and a tap on 8
     * both give tab 1, while a tap at 12 or later matches nothing because the last type has no
     * upper bound. Recolouring compares each child's index with the target and skips children that
     * are not TextViews.
     */
    private void updateTabHighlight(int pos, int action) {
        int targetTag = -1;
        for (int i = 0; i < typeStarts.size(); i++) {
            if (action == 0 && pos == typeStarts.get(i)) {
                targetTag = i;
                break;
            } else if (action == 1 && i < typeStarts.size() - 1 && pos >= typeStarts.get(i) &&
                    pos < typeStarts.get(i + 1)) {
                targetTag = i;
                break;
            }
        }
        if (targetTag >= 0 && currentTab != targetTag) {
            currentTab = targetTag;
            int count = mTypeContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = mTypeContainer.getChildAt(i);
                if (!(child instanceof TextView)) {
                    continue;
                }
                TextView textView = (TextView) child;
                textView.setTextColor(Color.parseColor(targetTag == i ? "#8371FF" : "#81888F"));
            }
        }
    }

    /**
     * A locked position whose item reports isUnlocked() false gets the mask, and share and save
     * are hidden. Otherwise a cached real result is shown at once, while a missing entry or a
     * placeholder sends the filter to the presenter again.
     */
    private void showFilter(int position) {
        if (position < 0 || position >= filters.size()) {
            return;
        }
        FilterItem item = filters.get(position);
        if (isLockedPosition(position) && !item.isUnlocked()) {
            setViewVisible(mReportMaskLayout, true);
            mReportMaskLayout.showMask();
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
        } else {
            setViewVisible(mReportMaskLayout, false);
            setViewVisible(mShareBtn, true);
            setViewVisible(mSaveBtn, true);
            Drawable cache = drawableCache.get(item.getId());
            if (cache != null && !(cache instanceof PlaceholderDrawable) && mEffectImageView != null) {
                previewDrawable = cache;
                mEffectImageView.setImageDrawable(cache);
                return;
            }
            applyCartoon(position);
        }
    }

    /**
     * previewDrawable is cleared so sharing falls back to the image view until the presenter
     * answers through showFace or showFaceWithDrawable.
     */
    private void applyCartoon(int position) {
        FilterItem filterItem = filters.get(position);
        Logger.d("filter", "=====> applyAICartoon: " + filterItem.getId());
        selectedFilter = filterItem.getId();
        previewDrawable = null;
        filterManager.applyFilter(filterItem);
    }

    @OnClick(com.evvemex.camera.R.id.layout_original)
    public void onOriginalClick() {
        showOriginal();
    }

    /**
     * Restores the source image, clears the adapter selection and selectedFilter, and ends any
     * loading indicator.
     */
    private void showOriginal() {
        previewDrawable = null;
        mEffectImageView.setImageBitmap(defaultBitmap);
        setViewVisible(mReportMaskLayout, false);
        setViewVisible(mShareBtn, true);
        setViewVisible(mSaveBtn, true);
        onLoadingEnd();
        resetSelection();
        selectedFilter = -1;
    }

    private void resetSelection() {
        filterAdapter.setSelectedPosition(-1);
        filterAdapter.notifyDataSetChanged();
    }

    @OnClick(com.evvemex.camera.R.id.tv_share)
    public void onShareClick() {
        share();
    }

    @OnClick(com.evvemex.camera.R.id.tv_save)
    public void onSaveClick() {
        // Save is ignored while the loading view is visible.
        if (isLoadingVisible()) {
            return;
        }
        save();
    }

    private boolean isLoadingVisible() {
        return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Gives the presenter the source picture. The bitmap is decoded again from the same source as
     * in initData when it is null or recycled, and each call wraps it in a new BitmapDrawable that
     * shares that bitmap.
     */
    @Override
    public Drawable getDrawable() {
        if (drawableId != 0) {
            if (defaultBitmap == null || defaultBitmap.isRecycled()) {
                defaultBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
            }
            return createBitmapDrawable();
        } else {
            if (defaultBitmap == null || defaultBitmap.isRecycled()) {
                defaultBitmap = BitmapFactory.decodeFile(imagePath);
            }
            return createBitmapDrawable();
        }
    }

    public Drawable createBitmapDrawable() {
        return new BitmapDrawable(getResources(), defaultBitmap);
    }

    @Override
    public void showFace(FaceTemplate faceTemplate) {
        // The placeholder is cached even for a locked item, so onWatchAdClick can report the
        // failure later. The toast and the end of loading happen only when the selected position
        // is not locked or the template is unlocked.
        drawableCache.put(faceTemplate.getId(), new PlaceholderDrawable());
        if (!isLockedPosition(filterAdapter.getSelectedPosition()) || faceTemplate.isUnlocked()) {
            onLoadingEnd();
            showToast(getString(com.evvemex.camera.R.string.toast_filter_failed));
        }
    }

    @Override
    public void showFaceWithDrawable(FaceTemplate faceTemplate, Drawable drawable) {
        // The result becomes the preview and is cached even while locked, so getShareBitmap and a
        // later unlock can use it; it is displayed only under the same lock test as in showFace.
        previewDrawable = drawable;
        drawableCache.put(faceTemplate.getId(), drawable);
        if (!isLockedPosition(filterAdapter.getSelectedPosition()) || faceTemplate.isUnlocked()) {
            onLoadingEnd();
            showDrawable(drawable);
        }
    }

    private void showDrawable(Drawable drawable) {
        setViewVisible(mReportMaskLayout, false);
        if (mEffectImageView != null) {
            setViewVisible(mShareBtn, true);
            setViewVisible(mSaveBtn, true);
            previewDrawable = drawable;
            mEffectImageView.setImageDrawable(drawable);
        }
    }

    /**
     * Shows loading for 5 seconds, then shows the cached drawable on the main thread; the
     * presenter keeps the disposable, so the pending delay goes with it.
     */
    private void applyFilterAsync(Drawable cache) {
        onLoadingStart();
        Disposable disposable = Observable.just(cache)
               .delay(5000L, TimeUnit.MILLISECONDS)
               .observeOn(SchedulerProvider.getInstance().mainThread())
               .subscribe(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable drawable) throws Exception {
                        onLoadingEnd();
                        showDrawable(drawable);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadingEnd();
                        showToast(getString(com.evvemex.camera.R.string.toast_filter_failed));
                    }
                });
        filterManager.addDisposable(disposable);
    }


    /**
     * Used when the cached result is a placeholder: after 3 seconds of loading, both the success
     * path and the error path end loading and show the failure toast, and the emitted value is not
     * used.
     */
    private void saveImageAsync() {
        onLoadingStart();
        Disposable disposable = Observable.just("")
                .delay(3000L, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        onLoadingEnd();
                        showToast(getString(com.evvemex.camera.R.string.toast_filter_failed));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadingEnd();
                        showToast(getString(com.evvemex.camera.R.string.toast_filter_failed));
                    }
                });
        filterManager.addDisposable(disposable);
    }


    @Override
    protected void addPresenters(List<BasePresenter> list) {
        super.addPresenters(list);
        // filterManager is null until this runs, and initData, findFirstUnlocked and selectType
        // all dereference it.
        list.add(filterManager = new AiCartoonPresenter(this));
    }

    @Override
    protected String getShowEventName() {
        return "FilterResultShow";
    }

    @Override
    protected int getReportType() {
        return 2;
    }

    @Override
    protected String getStatisticName() {
        return "Filter";
    }

    @Override
    protected String getActionName() {
        return "ACTION_AI_CARTOON";
    }

    @Override
    String getFunctionName() {
        return "unlockFilterad";
    }


    @Override
    protected void onPrepare() {
    }

    /**
     * Drops the cached results before the base teardown; drawableCache is null afterwards.
     */
    @Override
    public void onDestroy() {
        if (drawableCache != null) {
            drawableCache.clear();
            drawableCache = null;
        }
        super.onDestroy();
    }

    // Cached for a filter whose result could not be produced.
    static class PlaceholderDrawable extends ColorDrawable {
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_ai_cartoon_report;
    }

    @Override
    protected String getShareEventName() {
        return "FilterShare";
    }

    @Override
    protected String getSaveEventName() {
        return "FilterSave";
    }
}
