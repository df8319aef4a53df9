/*
 * Lets the user pick a background template for a photo, preview the cut-out subject over it, then
 * apply, save or share the composed result. initData reads the launch extras. showPeople receives
 * the template list, orders it into tab groups, builds the horizontal picker, and starts both the
 * template resource load and the source image load. The preview flag (cleared in showBitmap) and
 * the two resource flags (cleared by the ModelManager callbacks) share one loading view, which
 * hides only once all three are false. selectModel either switches templates directly or routes
 * through an unlock dialog and ad, and isInApplyMode switches the screen between editing and the
 * save/share panel.
 */
package com.components;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;
import com.evvemex.camera.mvp.view.dialog.UnlockFunTextDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.ui.widget.image.RoundImageView;

import defaultpackage.AdController;
import defaultpackage.AdEventCallbacks;
import defaultpackage.AdInstanceFactory;
import defaultpackage.Analytics;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapCallbacks;
import io.reactivex.Observable;
import defaultpackage.DelayedTask;
import io.reactivex.disposables.Disposable;
import defaultpackage.DensityUtils;
import defaultpackage.ElementPresenter;
import defaultpackage.ImageLoadHelper;
import defaultpackage.ImageLoader;
import com.bumptech.glide.Glide;
import defaultpackage.BaseViewHolder;
import defaultpackage.LoadingTask;
import defaultpackage.MattingModel;
import defaultpackage.ModelManager;
import defaultpackage.PermissionFlow;
import defaultpackage.PermissionHelper;
import defaultpackage.QuickAdapter;
import defaultpackage.ResourceCallback;
import defaultpackage.ResourceResult;
import defaultpackage.ResultMask;
import defaultpackage.SaveView;
import defaultpackage.SchedulerProvider;
import defaultpackage.ToastUtils;
import defaultpackage.WindowHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MattingEditActivity extends BaseMvpActivity
        implements BitmapCallbacks.Callback, SaveView.Callback, AdEventCallbacks.Callback {
    @BindView(R.id.container_view)
    RuleLineElementContainerView mElementContainerView;
    @BindView(R.id.fl_content)
    FrameLayout mContentLayout;
    @BindView(R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.iv_preview)
    ImageView mIvPreview;
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.rv_models)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_landscape)
    TextView mTvLandscape;
    @BindView(R.id.tv_nature)
    TextView mTvNature;
    @BindView(R.id.tv_car)
    TextView mTvCar;
    @BindView(R.id.tv_special)
    TextView mTvSpecial;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.ll_bg_type)
    LinearLayout mLlBgType;
    /**
     * Longest side, in pixels, of the mask built in showBitmap; the other side is scaled to keep
     * the photo's aspect ratio.
     */
    private static final int previewMaxSize = DensityUtils.dp(180);
    private static final int imageCornerRadius = DensityUtils.dp(8);
    private static final int itemSpacing = DensityUtils.dp(10);
    private boolean rateGuideShown;
    private boolean isInitialLoadPending = true;
    private boolean isInApplyMode;
    private ElementPresenter elementPresenter;
    private ImageLoadHelper imageLoadHelper;
    private PermissionFlow unlockAdHelper;
    private PermissionFlow resultBackAdHelper;
    private Bitmap originalBitmap;
    /**
     * Built in showBitmap from the decoded photo, handed to the container view, and refreshed
     * after every preview relayout.
     */
    private ResultMask resultMaskBitmap;

    private boolean isFirstLoad = true;
    private QuickAdapter<MattingModel, BaseViewHolder> modelAdapter;
    /**
     * Backing list of the picker adapter; selectedIndex is a position in this list once showPeople
     * has ordered it.
     */
    private List<MattingModel> modelList = new ArrayList<>();
    /**
     * Read when a pending selection runs: true loads the chosen template, false reverts to the
     * previous selection.
     */
    private boolean needsReload;
    /**
     * Starts as the launch extra (a position in ModelManager's own list) and is remapped by
     * arrangeModels to a position in modelList.
     */
    private int selectedIndex;
    /**
     * These three flags gate hideLoading: the spinner stays until the photo and both template
     * resources have finished.
     */
    private boolean isPreviewLoading;
    private boolean isFirstResourceLoading;
    private boolean isSecondResourceLoading;
    private Disposable shareDisposable;
    /**
     * Running number sent with each ResultShow event; it only grows when reportResultShow does not
     * skip a model.
     */
    private int resultShowCount;
    private String fromSource;
    /**
     * Model ids already reported, so each template's ResultShow event is sent once per screen.
     */
    private Set<String> shownResultIds;
    /**
     * Group sizes that mark the section boundaries in modelList: type 3 first, then 4, then 2,
     * then 5.
     */
    private int typeFiveCount, typeTwoCount, typeThreeCount, typeFourCount;
    private LoadingTask loadingTask;
    /**
     * Selected position before the last tap, restored if the new selection is cancelled.
     */
    private int previousTabIndex;
    private boolean lockFunction;
    /**
     * Task stored while the storage permission request is pending, run again when request code
     * 4008 comes back.
     */
    private DelayedTask pendingPermissionCallback;

    /**
     * 启动抠图编辑界面
     */
    public static void launch(Activity activity, String imgPath, int selectItem, String from, boolean isLockFun) {
        Intent intent = new Intent(activity, MattingEditActivity.class);
        intent.putExtra("extra_index", selectItem);
        intent.putExtra("EXTRA_IMG_PATH", imgPath);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", isLockFun);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_matting_edit;
    }


    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        unlockAdHelper = AdInstanceFactory.getInstance().getAdHelper("unlockTemplatead");
        presenters.add(unlockAdHelper);
        imageLoadHelper = new ImageLoadHelper(this);
        presenters.add(imageLoadHelper);
        elementPresenter = new ElementPresenter(this);
        presenters.add(elementPresenter);
        resultBackAdHelper = new PermissionFlow(this, 2048L, "insCamResultback", null);
        presenters.add(resultBackAdHelper);
    }

    @Override
    public void initData() {
        WindowHelper.init(this);
        // Index into ModelManager's model list, not yet into modelList; arrangeModels converts it.
        selectedIndex = getIntent().getIntExtra("extra_index", 0);
        fromSource = getIntent().getStringExtra("EXTRA_FROM");
        lockFunction = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);

        shownResultIds = new HashSet<>();
        imageLoadHelper.init();
        // With interstitials enabled the tab bar is hidden, and showPeople keeps the list
        // unordered to match.
        if (AdController.isInterstitialEnabled()) {
            mLlBgType.setVisibility(View.GONE);
        }
        resultBackAdHelper.init(this);
        Analytics.onEvent("PSEdit", new String[]{"FunctionEntrance", fromSource});
    }

    /**
     * Decodes from the path extra when there is one, otherwise from the Intent's content URI.
     */
    private void loadSourceImage() {

        showLoading();

        isPreviewLoading = true;
        String path = getIntent().getStringExtra("EXTRA_IMG_PATH");
        if (TextUtils.isEmpty(path)) {
            try {
                // Decoded on the calling thread; an IOException is reported as a failed showBitmap
                // so the preview loading flag still clears.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());
                imageLoadHelper.loadBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                showBitmap(false, null);
                showToast(getString(R.string.toast_data_load_failed));
            }
        } else {
            imageLoadHelper.loadPath(path);
        }
    }

    /**
     * Splits the list into type groups 3, 4, 2, 5, which map to tabs 0 to 3, and finds where the
     * launch selection lands in that order. Types outside 2 to 5 are dropped. Example: 3 type-3
     * models, 2 type-4, and the selection is the second type-2 model, so currentTabIndex is 1 and
     * selectedIndex becomes 3 + 2 + 1 = 6 on tab 2.
     */
    private void arrangeModels(List<MattingModel> list) {
        if (list == null)
            return;
        modelList.clear();
        // If no id matches, currentTabType stays 2 and index 0, so selection falls on the first
        // type-2 model.
        int currentTabIndex = 0, currentTabType = 2;
        int tab = 2;
        List<MattingModel> typeFourList = new ArrayList<>();
        List<MattingModel> typeFiveList = new ArrayList<>();
        List<MattingModel> typeTwoList = new ArrayList<>();
        List<MattingModel> typeThreeList = new ArrayList<>();
        // The selected template is matched by id, because its position changes once the list is
        // regrouped.
        MattingModel selectedItem = (MattingModel) ModelManager.getInstance().getModels().get(selectedIndex);
        for (MattingModel model : list) {
            switch (model.getType()) {
                case 2:
                    typeTwoList.add(model);
                    if (model.getId().equals(selectedItem.getId())) {
                        // The count before the increment is the model's position inside its own
                        // group.
                        currentTabIndex = typeTwoCount;
                        currentTabType = 2;
                    }
                    typeTwoCount++;
                    break;
                case 3:
                    typeThreeList.add(model);
                    if (model.getId().equals(selectedItem.getId())) {
                        currentTabIndex = typeThreeCount;
                        currentTabType = 3;
                    }
                    typeThreeCount++;
                    break;
                case 4:
                    typeFourList.add(model);
                    if (model.getId().equals(selectedItem.getId())) {
                        currentTabIndex = typeFourCount;
                        currentTabType = 4;
                    }
                    typeFourCount++;
                    break;
                case 5:
                    typeFiveList.add(model);
                    if (model.getId().equals(selectedItem.getId())) {
                        currentTabIndex = typeFiveCount;
                        currentTabType = 5;
                    }
                    typeFiveCount++;
                    break;
            }
        }

        // This order fixes the tab-to-section mapping used by switchTab and the scroll listener.
        modelList.addAll(typeThreeList);
        modelList.addAll(typeFourList);
        modelList.addAll(typeTwoList);
        modelList.addAll(typeFiveList);

        switch (currentTabType) {
            case 2:
                selectedIndex = typeThreeCount + typeFourCount + currentTabIndex;
                tab = 2;
                break;
            case 3:
                selectedIndex = currentTabIndex;
                tab = 0;
                break;
            case 4:
                selectedIndex = typeThreeCount + currentTabIndex;
                tab = 1;
                break;
            case 5:
                selectedIndex = typeThreeCount + typeFourCount + typeTwoCount + currentTabIndex;
                tab = 3;
                break;
            default:
                tab = 0;
                break;
        }

        // Only colours the tab here; showPeople scrolls the picker to selectedIndex itself.
        switchTab(tab, false);
    }

    @OnClick({R.id.tv_landscape, R.id.tv_nature, R.id.tv_car, R.id.tv_special})
    public void selectTab(View view) {
        switch (view.getId()) {
            case R.id.tv_landscape:
                switchTab(0, true);
                break;
            case R.id.tv_nature:
                switchTab(1, true);
                break;
            case R.id.tv_car:
                switchTab(2, true);
                break;
            case R.id.tv_special:
                switchTab(3, true);
                break;
        }
    }

    /**
     * Highlights tab position and, when scroll is true, moves the picker so that group's first
     * item sits at the left edge; offset 0 aligns it flush left.
     */
    private void switchTab(int position, boolean scroll) {
        mTvLandscape.setTextColor(position == 0 ? getResources().getColor(R.color.matting_select_color) : getResources().getColor(R.color.matting_normal_color));
        mTvNature.setTextColor(position == 1 ? getResources().getColor(R.color.matting_select_color) : getResources().getColor(R.color.matting_normal_color));
        mTvCar.setTextColor(position == 2 ? getResources().getColor(R.color.matting_select_color) : getResources().getColor(R.color.matting_normal_color));
        mTvSpecial.setTextColor(position == 3 ? getResources().getColor(R.color.matting_select_color) : getResources().getColor(R.color.matting_normal_color));
        if (!scroll)
            return;
        switch (position) {
            case 0:
                mRecyclerView.scrollToPosition(0);
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                break;
            case 1:
                // Section starts are running sums of the group counts, in the same order
                // arrangeModels appended them.
                mRecyclerView.scrollToPosition(typeThreeCount);
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(typeThreeCount, 0);
                break;
            case 2:
                mRecyclerView.scrollToPosition(typeThreeCount + typeFourCount);
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(typeThreeCount + typeFourCount, 0);
                break;
            case 3:
                mRecyclerView.scrollToPosition(typeThreeCount + typeFourCount + typeTwoCount);
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(typeThreeCount + typeFourCount + typeTwoCount, 0);
                break;
        }
    }

    /**
     * arrangeModels must run before loadModelResources because it remaps selectedIndex. Later
     * steps index modelList at selectedIndex, so they need a non-empty list with selectedIndex
     * inside it.
     */
    @Override
    public void showPeople(List<MattingModel> list) {
        if (AdController.isInterstitialEnabled()){
            modelList.clear();
            if (list != null && list.size() != 0)
                modelList.addAll(list);
        } else {
            arrangeModels(list);
        }
        loadModelResources();

        modelAdapter = new QuickAdapter<MattingModel, BaseViewHolder>(R.layout.item_matting_model_icon, modelList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MattingModel item) {
                RoundImageView roundImageView = (RoundImageView) holder.getView(R.id.iv_image);
                roundImageView.setRadius(imageCornerRadius);
                if (item.getIconRes() > 0) {
                    roundImageView.setImageResource(item.getIconRes());
                } else {
                    Glide.with(
                            getApplicationContext()).load(item.getImageUrl()).into(roundImageView);
                }
                // Only the selected position shows the check mark; taps call notifyDataSetChanged
                // so every row rebinds.
                holder.setVisible(R.id.iv_select, holder.getAdapterPosition() == selectedIndex);
            }
        };
        modelAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuickAdapter adapter, View view, int position) {
                // Remembered so selectModel can restore it if the user cancels an unlock.
                previousTabIndex = selectedIndex;
                selectedIndex = position;
                selectModel(modelList.get(selectedIndex));
                modelAdapter.notifyDataSetChanged();
                Analytics.onEvent("PSEditItem", new String[]{"FunctionEntrance", fromSource, "PSItem", "" + (position + 1)});
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Every item gets right spacing and only the first also gets left spacing, so gaps stay
        // even at both ends.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getLayoutManager().getPosition(view);
                outRect.right = itemSpacing;
                if (position == 0) {
                    outRect.left = itemSpacing;
                }
            }
        });
        mRecyclerView.setAdapter(modelAdapter);
        mRecyclerView.scrollToPosition(selectedIndex);

        // Keeps the tab highlight in step with manual scrolling by mapping the first visible
        // item's adapter position to its group. Example: counts 3, 2, 4 and first visible position
        // 4 fall in [3, 5), so tab 1. Skipped when the list is not grouped.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (AdController.isInterstitialEnabled()) return;
                if (mRecyclerView != null && recyclerView.getChildCount() > 0) {
                    int tab = 0;
                    try {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                        int adapterPosition = layoutParams.getViewAdapterPosition();
                        if (adapterPosition < typeThreeCount) {
                            tab = 0;
                        } else if (adapterPosition >= typeThreeCount && adapterPosition < typeThreeCount + typeFourCount) {
                            tab = 1;
                        } else if (adapterPosition >= typeThreeCount + typeFourCount && adapterPosition < typeThreeCount + typeFourCount + typeTwoCount) {
                            tab = 2;
                        } else {
                            tab = 3;
                        }

                        mTvLandscape.setTextColor(tab == 0 ? getResources().getColor(R.color.matting_select_color) : getResources().getColor(R.color.matting_normal_color));
                        mTvNature.setTextColor(tab == 1 ? getResources().getColor(R.color.matting_select_color) : getResources().getColor(R.color.matting_normal_color));
                        mTvCar.setTextColor(tab == 2 ? getResources().getColor(R.color.matting_select_color) : getResources().getColor(R.color.matting_normal_color));
                        mTvSpecial.setTextColor(tab == 3 ? getResources().getColor(R.color.matting_select_color) : getResources().getColor(R.color.matting_normal_color));
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage() + "");
                    }
                }
            }
        });

        loadSourceImage();

        MattingModel item = modelList.get(selectedIndex);
        // The entry path is reported once: CheckOpen if ad2 applies, ADWatched for a locked
        // launch, otherwise ResultPreview.
        if (AdController.canShowAd2()) {
            reportResultShow("CheckOpen", item);
        } else {
            if (lockFunction) {
                reportResultShow("ADWatched", item);
            } else {
                reportResultShow("ResultPreview", item);
            }
        }
    }

    @Override
    public void onEmpty() {
        showToast(getString(R.string.toast_data_load_failed));
    }

    @Override
    public void showBitmap(boolean success, Bitmap bitmap) {

        isPreviewLoading = false;
        // Loading stays visible while either template resource is still in flight.
        if (!isFirstResourceLoading && !isSecondResourceLoading) {
            hideLoading();
        }

        if (success) {
            originalBitmap = bitmap;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int newWidth;
            int newHeight;
            if (width > height) {//横图
                newWidth = previewMaxSize;
                newHeight = (int) (height * newWidth * 1.0f / width);
            } else {
                newHeight = previewMaxSize;
                newWidth = (int) (width * newHeight * 1.0f / height);
            }

            resultMaskBitmap = new ResultMask(newWidth, newHeight, originalBitmap);
            mElementContainerView.setMask(resultMaskBitmap);
        }
    }

    /**
     * Ready templates go straight to layoutPreview. Otherwise two loads run side by side, and each
     * onLoaded clears its own flag before calling layoutPreview. Because layoutPreview returns
     * early while either flag is set, layout happens once, after the second load.
     */
    private void loadModelResources() {
        MattingModel item = modelList.get(selectedIndex);
        if (!ModelManager.getInstance().isReady(item)) {
            // The container stays hidden until a mask exists; layoutPreview makes it visible
            // again.
            if (resultMaskBitmap == null) mElementContainerView.setVisibility(View.INVISIBLE);
            isFirstResourceLoading = true;
            isSecondResourceLoading = true;
            showLoading();
            //如果模板资源未加载
            ModelManager.getInstance().loadFirstResource(item, new ResourceCallback<ResourceResult>() {
                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onLoaded(ResourceResult resources) {
                    isFirstResourceLoading = false;
                    layoutPreview();
                }

                @Override
                public void onFinished() {
                    // onFinished clears the flag as well, so the spinner can hide even when
                    // onLoaded was not reached.
                    super.onFinished();
                    isFirstResourceLoading = false;
                    if (!isPreviewLoading && !isSecondResourceLoading) {
                        hideLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showToast("资源加载失败");
                }
            });

            ModelManager.getInstance().loadSecondResource(item, new ResourceCallback<ResourceResult>() {
                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onLoaded(ResourceResult resources) {
                    isSecondResourceLoading = false;
                    layoutPreview();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    isSecondResourceLoading = false;
                    if (!isPreviewLoading && !isFirstResourceLoading) {
                        hideLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showToast("资源加载失败");
                }
            });

        } else {
            layoutPreview();
        }
    }

    /**
     * Sizes the preview, cover and container views to the template's "w:h" ratio inside the screen
     * minus 154dp and the status bar. Example: 1080 wide, 1798 free height, ratio 3:4 gives target
     * 0.75 against about 0.60, so the width is kept and the height becomes 4*1080/3 = 1440.
     */
    private void layoutPreview() {
        // Guards against running after only one of the two resource loads.
        if (isFirstResourceLoading || isSecondResourceLoading) return;
        MattingModel model = modelList.get(selectedIndex);


        String[] split = model.getRatio().split(":");
        int width = Integer.valueOf(split[0]);
        int height = Integer.valueOf(split[1]);
        int maxW = DensityUtils.getScreenWidth();
        int maxH = DensityUtils.getScreenHeight() - DensityUtils.dp(154) - ImmersionBar.getStatusBarHeight(this);
        float target = width * 1.0f / height;
        float current = maxW * 1.0f / maxH;
        // Wider-than-area ratios are bounded by width; taller ones are bounded by height.
        if (target >= current) {
            maxH = (int) (height * maxW * 1.0f / width);
        } else {
            maxW = (int) (width * maxH * 1.0f / height);
        }


        ViewGroup.LayoutParams layoutParams = mIvPreview.getLayoutParams();
        layoutParams.width = maxW;
        layoutParams.height = maxH;
        mIvPreview.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = mIvCover.getLayoutParams();
        layoutParams1.width = maxW;
        layoutParams1.height = maxH;
        mIvCover.setLayoutParams(layoutParams1);
        if (mElementContainerView.getVisibility() != View.VISIBLE)
            mElementContainerView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams2 = mElementContainerView.getLayoutParams();
        layoutParams2.width = maxW;
        layoutParams2.height = maxH;
        mElementContainerView.setLayoutParams(layoutParams2);
        // Lets the container recompute element placement for the new size.
        mElementContainerView.resetLayout();

        ImageLoader.load(ModelManager.getInstance().getPreviewUrl(model), mIvPreview);

        if (!TextUtils.isEmpty(model.getCoverName())) {
            ImageLoader.load(ModelManager.getInstance().getCoverUrl(model), mIvCover);
            mIvCover.setVisibility(View.VISIBLE);
        } else
            mIvCover.setVisibility(View.GONE);
        // The mask exists only after showBitmap succeeds, so it may still be null on the first
        // layout.
        if (resultMaskBitmap != null)
            resultMaskBitmap.refresh();
        Analytics.onEvent("PSEditResult", new String[]{"FunctionEntrance", fromSource});
    }

    /**
     * Builds a main-thread task whose behaviour depends on needsReload at the moment it runs, then
     * decides how that task is triggered. The task always resets needsReload to false, so each run
     * starts from the cancelled state.
     */
    public void selectModel(MattingModel model) {
        DelayedTask pendingSelection = new DelayedTask(DelayedTask.MAIN_THREAD) {
            @Override
            public void run() {
                if (loadingTask != null) {
                    loadingTask.cancel();
                }
                if (needsReload) {
                    ModelManager.getInstance().loadModel(model);
                    loadModelResources();
                } else {
                    selectedIndex = previousTabIndex;
                    modelAdapter.notifyDataSetChanged();
                }
                needsReload = false;

            }
        };
        // 免费范围内或无需解锁的模板直接加载，否则弹出看广告解锁的对话框
        if (lockFunction && selectedIndex < BaseReportActivity.sFreeCount || !ModelManager.getInstance().isLocked(model)) {
            needsReload = true;
            pendingSelection.execute();
            if (AdController.canShowAd2()) {
                reportResultShow("CheckOpen", model);
            } else {
                // On this branch, the first report of the screen is tagged ADWatched and later
                // ones ResultPreview.
                if (resultShowCount == 0) {
                    reportResultShow("ADWatched", model);
                } else {
                    reportResultShow("ResultPreview", model);
                }
            }
        } else {
            UnlockFunTextDialog.show(this, R.string.matting_ad_dialog_title, R.string.dialog_sure, -1, v -> {
                // The ad helper receives pendingSelection, and its return value decides whether
                // that run loads the template or reverts.
                needsReload = unlockAdHelper.showAd(this, pendingSelection);
                reportResultShow("ADWatched", model);
                Analytics.onEvent("PSEditItemUnlock", new String[]{"FunctionEntrance", fromSource});
            }, v -> {
                // Cancelling runs the task with needsReload still false, so the selection goes
                // back to previousTabIndex.
                pendingSelection.execute();
            });
            Analytics.onEvent("PSEditItemUnlockPopup", new String[]{"FunctionEntrance", fromSource});
        }
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(com.money.xy.R.id.status_bar_view).statusBarDarkFont(true).init();
    }

    @Override
    public void onAdEvent(String event) {
    }

    @Override
    public String getPageName() {
        return "matting_result";
    }


    /**
     * In apply mode back returns to editing; otherwise it follows the same path as the back
     * button.
     */
    @Override
    public void onBackPressed() {
        if (isInApplyMode) {
            restoreEditView();
        } else {
            onBackClick();
        }
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        if (isInApplyMode) {
            restoreEditView();
        } else {
            // The first back may show the rate guide and stop there; the next back dismisses it
            // and exits.
            if (!rateGuideShown) {
                rateGuideShown = RateGuideView.show(this, (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), "ACTION_MATTING");
                if (rateGuideShown) {
                    return;
                }
            } else {
                rateGuideShown = false;
                RateGuideView.dismiss();
            }
            exitWithAd();
        }
    }

    /**
     * Exit goes through the result-back ad helper. The callback opens MainActivity only if this
     * activity is still alive, but finishes in every case.
     */
    private void exitWithAd() {
        resultBackAdHelper.setAdEnabled(false);
        resultBackAdHelper.showAd(this, new DelayedTask(1) {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    MainActivity.start(MattingEditActivity.this);
                }
                finish();
            }
        });
    }

    /**
     * Reverses onApplyClick: reattaches the mask, re-enables editing and swaps the save panel back
     * for the picker.
     */
    private void restoreEditView() {
        isInApplyMode = false;
        mElementContainerView.setMask(resultMaskBitmap);
        mElementContainerView.setEditable(true);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLlBgType.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_apply).setVisibility(View.VISIBLE);
        findViewById(R.id.save_layout).setVisibility(View.GONE);
    }

    /**
     * Commits the current edit and locks the container before the save/share panel replaces the
     * picker and tab bar.
     */
    @OnClick(R.id.iv_apply)
    public void onApplyClick(View v) {
        isInApplyMode = true;

        mElementContainerView.commitEdit();
        mElementContainerView.setEditable(false);
        mRecyclerView.setVisibility(View.GONE);
        mLlBgType.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        findViewById(R.id.save_layout).setVisibility(View.VISIBLE);

    }

    /**
     * A second tap after saving only updates the label; otherwise saving is wrapped in the storage
     * permission flow, which checks the permission again when it runs.
     */
    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        if (elementPresenter.isSaved()) {
            tvSave.setText(R.string.saved);
        } else {
            runWithStoragePermission(new DelayedTask(DelayedTask.MAIN_THREAD) {
                @Override
                public void run() {
                    if (hasStoragePermission()) {
                        elementPresenter.save();
                    } else {
                        showToast(getString(R.string.image_edit_save_fail_no_reason));
                    }
                }
            });
        }
    }

    /**
     * Disposes any earlier share so only one capture runs. Capture and dialog both use the
     * provider's scheduler, and errors show a toast.
     */
    @OnClick(R.id.tv_share)
    public void onShareClick() {
        if (shareDisposable != null) shareDisposable.dispose();
        shareDisposable = Observable.just("")
                .subscribeOn(SchedulerProvider.getInstance().getScheduler())
                .map(s -> generateShareBitmap(s))
                .observeOn(SchedulerProvider.getInstance().getScheduler())
                .subscribe(bitmap -> shareBitmap(bitmap), e -> showShareError(e));
    }

    private Bitmap generateShareBitmap(String s) throws Exception {
        return captureBitmap();
    }

    private void shareBitmap(final Bitmap bitmap) throws Exception {
        ShareDialog.show(this, bitmap, "matting");
    }

    private static void showShareError(final Throwable e) throws Exception {
        ToastUtils.showToast(R.string.share_failed_inner_error);
    }

    /**
     * Runs the task now if the check passes. Otherwise it stores the task and requests the write
     * permission with code 4008, and shows a toast if the request could not be made.
     */
    protected void runWithStoragePermission(DelayedTask pendingVisit) {
        if (this.hasStoragePermission()) {
            pendingVisit.execute();
        } else {
            this.pendingPermissionCallback = pendingVisit;
            if (!PermissionHelper.requestPermission(this, 4008, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.showToast("请允许我们获取存储权限");
            }
        }
    }
    protected boolean hasStoragePermission() {
        return !PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void saveShownFlag() {
        tvSave.setText(R.string.saved);
    }

    /**
     * Renders the content frame through its drawing cache and copies it into a mutable ARGB_8888
     * bitmap so the copy outlives destroyDrawingCache. Returns null if the cache is null or the
     * copy throws.
     */
    @Override
    public Bitmap captureBitmap() {
        this.mContentLayout.setDrawingCacheEnabled(true);
        this.mContentLayout.buildDrawingCache();
        Bitmap bitmap = null;
        try {
            Bitmap cache = this.mContentLayout.getDrawingCache();
            if (cache != null) {
                bitmap = cache.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (Exception e) {
        }
        this.mContentLayout.destroyDrawingCache();
        this.mContentLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Repeat ids are skipped, but a null model is counted on every call.
     */
    private void reportResultShow(String page, MattingModel model) {

        if (model != null) {
            if (shownResultIds.contains(model.getId()))
                return;
            shownResultIds.add(model.getId());
        }
        resultShowCount++;
        Analytics.onEvent("ResultShow",
                new String[]{
                        "functionItem", "PS",
                        "FunctionResultRequstEntrance", page,
                        "ResultShowTime", String.valueOf(resultShowCount)});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored task is run whether or not the permission was granted; the task's own check
        // decides what happens.
        if (requestCode == 4008 && this.pendingPermissionCallback != null) {
            this.pendingPermissionCallback.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Some permission paths return through onActivityResult, so code 4008 re-runs the stored
        // task here too.
        if (requestCode == 4008 && pendingPermissionCallback != null) {
            pendingPermissionCallback.execute();
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoadingVisible(false);
    }

    /**
     * Null-checks the view, so calls made before binding or after teardown do nothing.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy so a pending capture cannot open the share dialog on a
        // dead activity.
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        super.onDestroy();
    }
}
