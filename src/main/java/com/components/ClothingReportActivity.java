/*
 * Shows a clothing-swap result for one photo as a horizontal strip of templates, with a male tab
 * and a female tab, where position 0 of each list is the unchanged photo. Tab changes and item
 * clicks update that gender's current and previous index and mCurrentTemplateId. They then either
 * show the ad mask, when the presenter has no cached result and the slot is ad-locked, or ask
 * ClothingPresenter for a result. The presenter answers through onTemplatesCompared, onResult and
 * onFaceScanned. initTemplates must put the original entries in place before the presenter's
 * template list is appended after them.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.FaceTemplateBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.ui.widget.image.RoundImageView;

import defaultpackage.Analytics;
import defaultpackage.AdController;
import defaultpackage.BasePresenter;
import defaultpackage.ClothingPresenter;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.FaceTemplateCallbacks;
import defaultpackage.ImageDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import defaultpackage.NetworkUtils;
import defaultpackage.QuickAdapter;
import defaultpackage.BaseViewHolder;
import defaultpackage.ResultFactory;
import defaultpackage.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ClothingReportActivity extends BaseReportActivity<AgeCameraResultBean> implements FaceTemplateCallbacks.Callback {

    /**
     * Pixel gap between strip items, converted once from 10dp; the first item gets it on both
     * sides, every other item only on its right.
     */
    private static final int ITEM_SPACING = DensityUtils.dp2px(10.0F);
    /**
     * Thumbnail corner radius, 8dp in pixels, applied to every row in convert.
     */
    private static final int CORNER_RADIUS = DensityUtils.dp2px(8.0F);

    /**
     * Packs the result, scan info, source, statistics prefix and lock flag into Intent extras; the
     * receiving side must read the same key strings used here.
     */
    public static void start(Context context, AgeCameraResultBean bean, ScanInfo scanInfo, String from, String pageEntrance, boolean lockFunc) {
        Intent intent = new Intent(context, ClothingReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", bean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", pageEntrance);
        intent.putExtra("EXTRA_LOCK_FUN", lockFunc);
        context.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        super.addPresenters(presenters);
        // Kept in a field as well as in the shared list so the template, result and path calls
        // below can reach it directly.
        mPresenter = new ClothingPresenter(this);
        presenters.add(mPresenter);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(com.money.xy.R.id.status_bar_view)
                .init();
    }

    private ClothingPresenter mPresenter;

    /**
     * Each list starts with an "original" entry built from the photo, followed by the presenter's
     * templates; that first entry never gets a template id here.
     */
    private List<FaceTemplateBean> mMaleTemplates = new ArrayList<>();
    private List<FaceTemplateBean> mFemaleTemplates = new ArrayList<>();
    /**
     * Selected position in each gender's list, kept apart so switching tabs brings back that tab's
     * own choice.
     */
    private int mCurrentMaleIndex, mCurrentFemaleIndex;
    /**
     * Position held before the latest click; getShareBitmap falls back to its result when the
     * current template has no result path yet.
     */
    private int mPreviousMaleIndex, mPreviousFemaleIndex;
    /**
     * 0 means the male tab is active and 1 the female tab; every index and list lookup branches on
     * it.
     */
    private int mGender;
    private QuickAdapter<FaceTemplateBean, BaseViewHolder> mAdapter;
    private String mImagePath;
    private Bitmap mBlurBitmap;
    /**
     * Id of the template whose effect is shown, or null for the original photo; getCurrentTitle
     * turns null into "default".
     */
    private String mCurrentTemplateId;
    @BindView(com.money.xy.R.id.tv_title)
    FontTextView tvTitle;
    @BindView(com.evvemex.camera.R.id.root_view)
    View mRootView;
    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;
    @BindView(com.evvemex.camera.R.id.effect_img)
    ImageView mIvEffect;
    @BindView(com.evvemex.camera.R.id.rv_template)
    RecyclerView mRvTemplate;
    @BindView(com.evvemex.camera.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(com.evvemex.camera.R.id.layout_tab)
    TabLayout mTabLayout;
    @BindView(com.evvemex.camera.R.id.tv_share)
    TextView mShareBtn;
    @BindView(com.evvemex.camera.R.id.tv_save)
    TextView mSaveBtn;
    /**
     * Cleared when a face scan arrives; when true, watching an ad shows the report directly
     * instead of requesting a new result.
     */
    private boolean mRewardReady;

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this)
                .statusBarView(com.money.xy.R.id.status_bar_view)
                .init();
        tvTitle.setText(com.evvemex.camera.R.string.change_cloth);

        setupContent();
    }

    public void setupContent() {
        // Takes the first image of the result, so the image list must not be empty; the photo is
        // shown at once while templates load.
        mImagePath = mResultBean.getImgList().get(0);
        loadEffectBitmap();

        mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAdClick);
        mReportMaskLayout.setStatisticInfo(mPageEntrance, getStatisticName());
        mReportMaskLayout.setBlurBitmap(mBlurBitmap);

        // Must run before the tabs are added, because selecting a tab reads the entry at the
        // current index, and only the original entry exists at that point.
        initTemplates();
        mTabLayout.addTab(mTabLayout.newTab().setText("男性"));
        mTabLayout.addTab(mTabLayout.newTab().setText("女性"));
        // Switching tabs swaps the template list and re-applies the selected template of that gender
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String templateId;
                // Gender is chosen by comparing the tab text, so this label must match the one
                // added above.
                if (TextUtils.equals(String.valueOf(tab.getText()), "男性")) {
                    mGender = 0;
                    templateId = mMaleTemplates.get(mCurrentMaleIndex).getTemplateId();
                    mAdapter.setNewData(mMaleTemplates);
                    mRvTemplate.scrollToPosition(mCurrentMaleIndex);
                } else {
                    mGender = 1;
                    mAdapter.setNewData(mFemaleTemplates);
                    templateId = mFemaleTemplates.get(mCurrentFemaleIndex).getTemplateId();
                    mRvTemplate.scrollToPosition(mCurrentFemaleIndex);
                }
                // The original entry has no template id, so choosing it resets the view to the
                // plain photo and clears the current id.
                if (TextUtils.isEmpty(templateId)) {
                    mIsLoading = false;
                    setViewVisible(mReportMaskLayout, false);
                    setViewVisible(mShareBtn, true);
                    setViewVisible(mSaveBtn, true);
                    loadEffectBitmap();
                    mCurrentTemplateId = null;
                } else {
                    mCurrentTemplateId = templateId;
                    // The ad slot is the list position minus one, because position 0 is the photo;
                    // for example, female index 3 checks isAdRequired(2). The mask appears only
                    // when no cached result exists.
                    if (!mPresenter.hasResult(templateId) && isAdRequired((mGender == 0 ? mCurrentMaleIndex : mCurrentFemaleIndex) - 1)) {
                        mIsLoading = true;
                        setViewVisible(mReportMaskLayout, true);
                        setViewVisible(mShareBtn, false);
                        setViewVisible(mSaveBtn, false);
                    } else {
                        mIsLoading = false;
                        setViewVisible(mReportMaskLayout, false);
                        setViewVisible(mShareBtn, true);
                        setViewVisible(mSaveBtn, true);
                        showLoading();
                        // The request source tag is "CheckOpen" when interstitials are enabled and
                        // "ResultPreview" otherwise.
                        mPresenter.requestResult(mImagePath, templateId, AdController.isInterstitialEnabled() ? "CheckOpen" : "ResultPreview");
                    }
                }
                Analytics.onEvent("HairstyleResultGenderChoose",
                        new String[]{"pageEntrance", mPageEntrance, "functionItem", getStatisticName()});
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mTabLayout.getTabAt(0).select();

        // Rows use the bundled drawable when its id is positive, otherwise Glide loads the URL;
        // the row at the active gender's current index gets the selected colour and check mark, so
        // any change of index needs notifyDataSetChanged.
        mAdapter = new QuickAdapter<FaceTemplateBean, BaseViewHolder>(com.evvemex.camera.R.layout.item_face_template, mMaleTemplates) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, FaceTemplateBean item) {
                RoundImageView iv = (RoundImageView) helper.getView(com.evvemex.camera.R.id.iv_image);
                iv.setRadius(CORNER_RADIUS);
                if(item.getDrawableId()>0) {
                    iv.setImageResource(item.getDrawableId());
                }else{
                    ((RequestBuilder) Glide.with(ClothingReportActivity.this).load(item.getUrl())
                            .centerCrop())
                            .into(iv);
                }
                helper.setText(com.money.xy.R.id.tv_desc, item.getName());

                int icon = mGender==0?mCurrentMaleIndex:mCurrentFemaleIndex;
                helper.setTextColor(com.money.xy.R.id.tv_desc, icon == helper.getAdapterPosition() ?
                        getResources().getColor(com.evvemex.camera.R.color.exotic_select_color) :
                        getResources().getColor(com.evvemex.camera.R.color.exotic_normal_color));

                helper.setVisible(com.evvemex.camera.R.id.iv_select, icon == helper.getAdapterPosition());
            }
        };
        mAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuickAdapter adapter, View view, int position) {
                // Tapping the item that is already selected does nothing, so no duplicate request
                // is sent.
                if (mGender==0 && position == mCurrentMaleIndex) {
                    return;
                }

                if (mGender==1 && position == mCurrentFemaleIndex) {
                    return;
                }

                // Offline taps are rejected before any index changes, so the old selection and
                // image stay in place.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.show(com.evvemex.camera.R.string.net_connect_error);
                    return;
                }

                String templateId;
                if(mGender==0){
                    templateId = mMaleTemplates.get(position).getTemplateId();
                    // The old index is saved before it is overwritten, so sharing can still fall
                    // back to the last shown result.
                    mPreviousMaleIndex = mCurrentMaleIndex;
                    mCurrentMaleIndex = position;
                } else{
                    templateId = mFemaleTemplates.get(position).getTemplateId();
                    mPreviousFemaleIndex = mCurrentFemaleIndex;
                    mCurrentFemaleIndex = position;
                }

                // Position 0 is the original photo: the mask is hidden, the decoded photo is
                // restored and the template id is cleared.
                if (position == 0) {
                    mIsLoading = false;
                    setViewVisible(mReportMaskLayout, false);
                    setViewVisible(mShareBtn, true);
                    setViewVisible(mSaveBtn, true);
                    mAdapter.notifyDataSetChanged();
                    loadEffectBitmap();
                    mCurrentTemplateId = null;
                } else {
                    mAdapter.notifyDataSetChanged();
                    mCurrentTemplateId = templateId;
                    // Same lock rule as in the tab listener; position 2, for example, checks
                    // isAdRequired(1).
                    if (!mPresenter.hasResult(templateId) && isAdRequired(position - 1)) {
                        mIsLoading = true;
                        setViewVisible(mReportMaskLayout, true);
                        setViewVisible(mShareBtn, false);
                        setViewVisible(mSaveBtn, false);
                    } else {
                        mIsLoading = false;
                        setViewVisible(mReportMaskLayout, false);
                        setViewVisible(mShareBtn, true);
                        setViewVisible(mSaveBtn, true);
                        showLoading();
                        mPresenter.requestResult(mImagePath, templateId, AdController.isInterstitialEnabled() ? "CheckOpen" : "ResultPreview");
                    }
                }

                // The save label follows whether the saved map already holds the current title,
                // which is the template id or "default" for the original.
                if(mSavedTemplates.containsKey(getCurrentTitle())){
                    mSaveBtn.setText(com.evvemex.camera.R.string.saved);
                }else{
                    mSaveBtn.setText(com.evvemex.camera.R.string.save);
                }
                Analytics.onEvent("FilterResultChoose",
                        new String[]{"pageEntrance", mPageEntrance, "functionItem", getStatisticName()});
            }
        });

        mRvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first visible adapter position gets left padding, so the strip starts
                // inset by one gap.
                if (parent.getLayoutManager().getPosition(view) == 0) {
                    outRect.left = ITEM_SPACING;
                    outRect.right = ITEM_SPACING;
                } else {
                    outRect.right = ITEM_SPACING;
                }
            }
        });
        mRvTemplate.setAdapter(mAdapter);
    }

    /**
     * After the ad check, this shows the report when a result is already marked ready; otherwise
     * it requests the current template's result tagged "ADWatched".
     */
    private void onWatchAdClick(View view) {
        VdsAgent.lambdaOnClick(view);
        runAfterAdCheck(new DelayedTask(1) {
            @Override
            public void run() {
                if (mRewardReady) {
                    setLoadingVisible(true);
                    showReport(mImagePath);
                } else {
                    showLoading();
                    mPresenter.requestResult(mImagePath, getCurrentTemplateId(), "ADWatched");
                }
            }
        });
    }

    // Pre-selects the first real template on both tabs when it is locked behind an ad
    private void selectAlternateTemplate() {
        // With mAdIndex set to -1, the lock check decides whether both tabs jump to index 1, the
        // first loaded template. The id is taken from the male list whatever the tab, and index 1
        // must exist in both lists.
        mAdIndex = -1;
        if (isAdRequired(mAdIndex)) {
            mIsLoading = true;
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);

            mPreviousMaleIndex = mCurrentMaleIndex;
            mCurrentMaleIndex = 1;
            mPreviousFemaleIndex = mCurrentFemaleIndex;
            mCurrentFemaleIndex = 1;
            mAdapter.notifyDataSetChanged();
            mCurrentTemplateId = mMaleTemplates.get(1).getTemplateId();
        }
    }

    /**
     * Both original entries use the photo path as their URL, so the first thumbnail is the photo
     * itself; loadTemplates is called last so loaded templates land after these entries.
     */
    private void initTemplates() {
        FaceTemplateBean originMale = new FaceTemplateBean();
        originMale.setUrl(mImagePath);
        originMale.setName(getResources().getString(com.evvemex.camera.R.string.original));
        mCurrentMaleIndex = 0;
        mMaleTemplates.add(originMale);

        FaceTemplateBean originFemale = new FaceTemplateBean();
        originFemale.setUrl(mImagePath);
        originFemale.setName(getResources().getString(com.evvemex.camera.R.string.original));
        mFemaleTemplates.add(originFemale);
        mPresenter.loadTemplates();
    }

    /**
     * Decodes the photo only when no usable bitmap is held, so returning to the original reuses a
     * single decode.
     */
    private void loadEffectBitmap() {
        if (mBlurBitmap == null || mBlurBitmap.isRecycled()) {
            mBlurBitmap = BitmapFactory.decodeFile(mImagePath);
        }
        mIvEffect.setImageBitmap(mBlurBitmap);
    }

    /**
     * A new scan clears the ready flag, builds a scan result of type 8 and requests the current
     * template's result tagged as ad-watched.
     */
    @Override
    public void onFaceScanned(BaseFaceScanBean baseBean) {
        super.onFaceScanned(baseBean);
        mRewardReady = false;
        mScanResult = ResultFactory.create((AgeCameraFaceBean) baseBean, null);
        mScanResult.setType(8);
        mPresenter.requestResult(mImagePath, getCurrentTemplateId(), "ADWatched");
    }

    /**
     * Returns the id of the selected entry of the active gender; at index 0 that is the original's
     * unset id.
     */
    private String getCurrentTemplateId() {
        if (mGender == 0) {
            return mMaleTemplates.get(mCurrentMaleIndex).getTemplateId();
        } else {
            return mFemaleTemplates.get(mCurrentFemaleIndex).getTemplateId();
        }
    }

    /**
     * Loaded templates are appended after the original entries, so position 0 stays the photo; the
     * pre-selection runs only after the lists are filled.
     */
    @Override
    public void onTemplatesCompared(List<FaceTemplateBean> maleList, List<FaceTemplateBean> femaleList) {
        mMaleTemplates.addAll(maleList);
        mFemaleTemplates.addAll(femaleList);
        mAdapter.notifyDataSetChanged();
        selectAlternateTemplate();
    }

    /**
     * On success the mask is hidden and the produced image is decoded into the effect view; on
     * failure the lock path runs with false, which shows the mask if slot 0 needs an ad.
     */
    @Override
    public void onResult(boolean success, String predicatePath) {
        hideLoading();
        if (success) {
            setViewVisible(mReportMaskLayout, false);
            setViewVisible(mShareBtn, true);
            setViewVisible(mSaveBtn, true);
            if (mIvEffect != null) {
                mIvEffect.setImageBitmap(ImageDecoder.decode(predicatePath));
            }
        } else {
            onLockStateChanged(false);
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
     * Also copies the state into mIsLoading, which onSaveClick checks so saves are ignored while a
     * result is loading; the null check covers an unbound view.
     */
    private void setLoadingVisible(boolean visible) {
        mIsLoading = visible;
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
        }
    }

    @OnClick(com.evvemex.camera.R.id.tv_save)
    public void onSaveClick() {
        if(mIsLoading) return;
        saveReport();
    }

    @OnClick(com.evvemex.camera.R.id.tv_share)
    public void onShareClick() {
        shareReport();
    }

    /**
     * Index 0 shares the original photo. Otherwise it shares the current template's result, or the
     * previous one's when that path is empty; for example, moving from 2 to 5 before 5 is ready
     * shares 2's image. Any exception falls back to the photo.
     */
    @Override
    protected Bitmap getShareBitmap() {
        String predicatePath;
        if (mGender == 0) {
            if (mCurrentMaleIndex == 0) {
                return BitmapFactory.decodeFile(mImagePath);
            }
            try {
                predicatePath = mPresenter.getResultPath(mMaleTemplates.get(mCurrentMaleIndex).getTemplateId());
                if (TextUtils.isEmpty(predicatePath)) {
                    predicatePath = mPresenter.getResultPath(mMaleTemplates.get(mPreviousMaleIndex).getTemplateId());
                }
                return ImageDecoder.decode(predicatePath);
            } catch (Exception e) {
                return BitmapFactory.decodeFile(mImagePath);
            }
        } else {
            if (mCurrentFemaleIndex == 0) {
                return BitmapFactory.decodeFile(mImagePath);
            }
            try {
                predicatePath = mPresenter.getResultPath(mFemaleTemplates.get(mCurrentFemaleIndex).getTemplateId());
                if (TextUtils.isEmpty(predicatePath)) {
                    predicatePath = mPresenter.getResultPath(mFemaleTemplates.get(mPreviousFemaleIndex).getTemplateId());
                }
                return ImageDecoder.decode(predicatePath);
            } catch (Exception e) {
                return BitmapFactory.decodeFile(mImagePath);
            }
        }
    }

    /**
     * Used as the key in the saved map, so every unmodified photo shares the single key "default".
     */
    @Override
    protected String getCurrentTitle() {
        if (TextUtils.isEmpty(mCurrentTemplateId)) {
            return "default";
        }
        return mCurrentTemplateId;
    }

    @Override
    protected void showSavedState() {
        // The label is only updated once the button is bound.
        if(mSaveBtn!=null){
            mSaveBtn.setText("已保存");
        }
    }

    /**
     * Marks loading whatever the flag is, so saving stays blocked; the mask and the hidden buttons
     * depend only on whether slot 0 needs an ad.
     */
    @Override
    public void onLockStateChanged(boolean locked) {
        super.onLockStateChanged(locked);
        mIsLoading = true;
        if (isAdRequired(0)) {
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
        }
    }

    @Override
    protected String getShareEventName() {
        // Share events from this screen use the filter event name, not a clothing-specific one.
        return "FilterResultShare";
    }

    @Override
    protected String getSaveEventName() {
        // Save events likewise reuse the filter event name.
        return "FilterResultSave";
    }

    @Override
    protected String getReportTitle() {
        return "换装";
    }

    @Override
    protected int getReportType() {
        return 2;
    }

    @Override
    String getFunctionName() {
        return "roleplay";
    }

    @Override
    protected String getStatisticName() {
        // Statistic name passed to the mask and to every analytics event sent from this screen.
        return "ClothesChanging";
    }

    @Override
    protected String getActionName() {
        return "ACTION_CHANGE_CLOTHING";
    }

    @Override
    protected String getShowEventName() {
        return "FilterResultShow";
    }


    @Override
    public int getLayoutId() {
        // The layout must contain every view bound above, including the mask, tab layout and
        // template strip.
        return com.evvemex.camera.R.layout.activity_report_exotic_blend;
    }
}
