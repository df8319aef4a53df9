/*
 * Shows a report screen that blends the user's photo with face templates, picked per gender
 * through two tabs and a horizontal strip. Each gender list starts with an entry for the original
 * photo, and fetched templates are appended after it in onTemplatesCompared. Choosing a tab or a
 * cell does one of three things: it shows the original, it shows the ad-unlock mask, or it asks
 * templateManager for a blend, whose outcome arrives in onResult. The handlers share genderTab,
 * the selected and previous index for each gender, and selectedTemplateId; share and save read
 * this state to decide which image to export.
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
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.ui.widget.image.RoundImageView;

import defaultpackage.AdController;
import defaultpackage.Analytics;
import defaultpackage.BasePresenter;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.FaceTemplateCompareCallbacks;
import defaultpackage.ImageDecoder;
import defaultpackage.NetworkUtils;
import defaultpackage.QuickAdapter;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import defaultpackage.ResultFactory;
import defaultpackage.TemplateManager;
import defaultpackage.ToastUtils;
import defaultpackage.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExoticBlendReportActivity extends BaseReportActivity<AgeCameraResultBean> implements FaceTemplateCompareCallbacks.Callback {

    /**
     * Puts each argument into the intent under a fixed string key, then starts this activity from
     * the given context.
     */
    public static void start(Context context, AgeCameraResultBean resultBean, ScanInfo scanInfo, String entrance, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, ExoticBlendReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", entrance);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    /**
     * Gap between template cells, converted from 10dp once when the class loads; the first cell
     * also gets it on its left edge.
     */
    private static final int itemSpacing = DensityUtils.dp2px(10.0F);
    /**
     * Corner radius applied to every template thumbnail in convert.
     */
    private static final int imageRadius = DensityUtils.dp2px(8.0F);

    @BindView(com.evvemex.camera.R.id.tv_save)
    TextView mSaveBtn;
    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;

    @BindView(com.evvemex.camera.R.id.tv_share)
    TextView mShareBtn;
    @BindView(com.evvemex.camera.R.id.effect_img)
    ImageView mIvEffect;
    @BindView(com.evvemex.camera.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(com.evvemex.camera.R.id.layout_tab)
    TabLayout mTabLayout;
    @BindView(com.evvemex.camera.R.id.rv_template)
    RecyclerView mRvTemplate;
    @BindView(com.evvemex.camera.R.id.root_view)
    View mRootView;
    @BindView(com.money.xy.R.id.tv_title)
    FontTextView tvTitle;

    /**
     * Index 0 of each list is the original-photo entry added by initOriginalTemplates, because
     * setupContent builds it before any templates are appended; position 0 is treated as "show the
     * original" throughout.
     */
    private List<FaceTemplateBean> maleTemplates = new ArrayList<>();
    private List<FaceTemplateBean> femaleTemplates = new ArrayList<>();
    private QuickAdapter<FaceTemplateBean, BaseViewHolder> templateAdapter;
    private TemplateManager templateManager;
    private Bitmap blurBitmap;
    private String imagePath;
    /**
     * Chooses the branch taken after a reward ad: true rescans the face before blending, false
     * blends the current template directly; onFaceScanned resets it to false.
     */
    private boolean adUnlocked;
    /**
     * Null while the original is shown; getSelectedTemplateId reports "default" in that case.
     */
    private String selectedTemplateId;
    /**
     * Selected positions in the male and female lists, kept separately so each tab restores its
     * own choice; the last* fields hold the previous positions, which getShareBitmap uses as a
     * fallback.
     */
    private int maleIndex;
    private int femaleIndex;
    private int lastMaleIndex;
    private int lastFemaleIndex;
    private int genderTab; // 0 男,1 女

    @Override
    protected void addPresenters(List<BasePresenter> list) {
        super.addPresenters(list);
        // setupContent calls loadTemplates and requestBlend on this manager, so it must be
        // assigned before initData runs.
        templateManager = new TemplateManager(this);
        list.add(templateManager);
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_report_exotic_blend;
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this).statusBarView(com.money.xy.R.id.status_bar_view).init();
        tvTitle.setText("异国风情");
        setupContent();
    }

    /**
     * Order matters: imagePath must be set before showImage and initOriginalTemplates use it, and
     * the lists must exist before the tab listener and adapter read them.
     */
    public void setupContent() {
        // The first image of the result is the source photo; an empty image list throws here.
        imagePath = resultBean.getImgList().get(0);
        showImage();
        mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAdClick);
        mReportMaskLayout.bindStatistic(pageEntrance, getStatisticName());
        // blurBitmap was just decoded from imagePath by showImage, so the mask gets the photo as
        // decoded, not a blurred copy made here.
        mReportMaskLayout.setBlurBitmap(blurBitmap);

        initOriginalTemplates();

        // 选中男的
        genderTab = 0;

        // These labels are matched by text in onTabSelected, so renaming one tab requires changing
        // the comparison too.
        mTabLayout.addTab(mTabLayout.newTab().setText("男性"));
        mTabLayout.addTab(mTabLayout.newTab().setText("女性"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String templateId = null;
                if (TextUtils.equals(String.valueOf(tab.getText()), "男性")) {
                    genderTab = 0;
                    templateId = maleTemplates.get(maleIndex).getTemplateId();
                    templateAdapter.setNewData(maleTemplates);
                    mRvTemplate.scrollToPosition(maleIndex);
                } else {
                    genderTab = 1;
                    templateAdapter.setNewData(femaleTemplates);
                    templateId = femaleTemplates.get(femaleIndex).getTemplateId();
                    mRvTemplate.scrollToPosition(femaleIndex);
                }
                // The original entry is built without a template id, so an empty id means the
                // original is selected: the mask is hidden and the photo is shown.
                if (TextUtils.isEmpty(templateId)) {
                    isLoading = false;
                    setViewVisible(mReportMaskLayout, false);
                    setViewVisible(mShareBtn, true);
                    setViewVisible(mSaveBtn, true);
                    showImage();
                    selectedTemplateId = null;
                } else {
                    selectedTemplateId = templateId;
                    // 本地没有结果且需要解锁时显示遮罩，否则直接请求结果
                    if (!templateManager.hasResult(templateId) && needUnlock(genderTab == 0 ? maleIndex : femaleIndex)) {
                        isLoading = true;
                        setViewVisible(mReportMaskLayout, true);
                        setViewVisible(mShareBtn, false);
                        setViewVisible(mSaveBtn, false);
                    } else {
                        isLoading = false;
                        setViewVisible(mReportMaskLayout, false);
                        setViewVisible(mShareBtn, true);
                        setViewVisible(mSaveBtn, true);
                        showLoading();
                        // The last argument is a source tag: "CheckOpen" when interstitials are
                        // enabled, otherwise "ResultPreview"; requests made after an ad pass
                        // "ADWatched".
                        templateManager.requestBlend(imagePath, templateId, AdController.isInterstitialEnabled() ? "CheckOpen" : "ResultPreview");
                    }
                }
                Analytics.onEvent("HairstyleResultGenderChoose", new String[]{"pageEntrance", pageEntrance, "functionItem", getStatisticName()});
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
        });
        mTabLayout.getTabAt(0).select();

        templateAdapter = new QuickAdapter<FaceTemplateBean, BaseViewHolder>(com.evvemex.camera.R.layout.item_face_template, maleTemplates) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, FaceTemplateBean item) {
                RoundImageView image = (RoundImageView) holder.getView(com.evvemex.camera.R.id.iv_image);
                image.setRadius(imageRadius);
                // A positive drawable id means a bundled image; otherwise Glide loads the url,
                // which for the original entries is the local photo path.
                if (item.getDrawableId() > 0) {
                    image.setImageResource(item.getDrawableId());
                } else {
                    ((RequestBuilder) Glide.with(ExoticBlendReportActivity.this).load(item.getUrl()).centerCrop()).into(image);
                }
                holder.setText(com.money.xy.R.id.tv_desc, item.getName());
                int select;
                if(genderTab == 0) {
                    select = maleIndex;
                } else {
                    select = femaleIndex;
                }
                // Highlights a cell only when its position equals the selected index of the
                // current gender; for example, with genderTab 1 and femaleIndex 2, only the third
                // cell gets the select colour and the check icon.
                holder.setTextColor(com.money.xy.R.id.tv_desc, select == holder.getAdapterPosition() ? getResources().getColor(com.evvemex.camera.R.color.exotic_select_color) : getResources().getColor(com.evvemex.camera.R.color.exotic_normal_color));
                holder.setVisible(com.evvemex.camera.R.id.iv_select, select == holder.getAdapterPosition());
            }
        };
        templateAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuickAdapter adapter, View view, int position) {
                // Tapping the cell that is already selected returns early, so no duplicate blend
                // request is sent.
                if (genderTab == 0 && position == maleIndex) {
                    return;
                }
                if (genderTab == 1 && position == femaleIndex) {
                    return;
                }
                // The network check runs before any index changes, so an offline tap leaves the
                // previous selection intact.
                if(!NetworkUtils.isConnected()) {
                    ToastUtils.show(com.evvemex.camera.R.string.net_connect_error);
                    return;
                }
                String templateId;
                if(genderTab == 0) {
                    lastMaleIndex = maleIndex;
                    maleIndex = position;
                } else {
                    lastFemaleIndex = femaleIndex;
                    femaleIndex = position;
                }
                // Position 0 is the original-photo entry.
                if(position == 0){
                    // 先把遮罩层去掉
                    isLoading = false;
                    setViewVisible(mReportMaskLayout, false);
                    setViewVisible(mShareBtn, true);
                    setViewVisible(mSaveBtn, true);
                    templateAdapter.notifyDataSetChanged();
                    //把原图显示
                    showImage();
                    selectedTemplateId = null;
                } else {
                    if(genderTab == 0) {
                        templateId = maleTemplates.get(position).getTemplateId();
                    } else {
                        templateId = femaleTemplates.get(position).getTemplateId();
                    }
                    templateAdapter.notifyDataSetChanged();
                    selectedTemplateId = templateId;

                    // Same decision as in the tab handler, but made for the tapped position: mask
                    // when there is no stored result and the position needs unlocking, otherwise a
                    // blend request with the loading view shown.
                    if (!templateManager.hasResult(templateId) && needUnlock(position)) {
                        isLoading = true;
                        setViewVisible(mReportMaskLayout, true);
                        setViewVisible(mShareBtn, false);
                        setViewVisible(mSaveBtn, false);
                    } else {
                        isLoading = false;
                        setViewVisible(mReportMaskLayout, false);
                        setViewVisible(mShareBtn, true);
                        setViewVisible(mSaveBtn, true);
                        showLoading();
                        templateManager.requestBlend(imagePath, templateId, AdController.isInterstitialEnabled() ? "CheckOpen" : "ResultPreview");
                    }
                }
                Analytics.onEvent("FilterResultChoose", new String[]{"pageEntrance", pageEntrance, "functionItem", getStatisticName()});
            }
        });

        mRvTemplate.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets spacing on both sides and every other item only on its
                // right, so each gap is a single itemSpacing wide.
                if (parent.getLayoutManager().getPosition(view) == 0) {
                    outRect.left = itemSpacing;
                    outRect.right = itemSpacing;
                } else {
                    outRect.right = itemSpacing;
                }
            }
        });
        mRvTemplate.setAdapter(templateAdapter);
    }

    /**
     * Plays a reward ad; its task either rescans the face, which continues in onFaceScanned, or
     * requests the blend for the current template right away.
     */
    private void onWatchAdClick(View v) {
        playRewardAd(new DelayedTask(1) {
            @Override
            public void run() {
                // 广告看完后重新生成结果
                if (adUnlocked) {
                    showLoading();
                    scanFace(imagePath);
                } else {
                    showLoading();
                    templateManager.requestBlend(imagePath, getCurrentTemplateId(), "ADWatched");
                }
            }
        });
    }

    // 需要解锁时默认选中原图之后的第一个模板
    private void selectFirstTemplate() {
        // Checked with position 0; when unlocking is needed, both genders jump to index 1, the
        // first fetched template, and the mask hides share and save. maleTemplates must hold at
        // least one fetched template, or get(1) throws.
        if (needUnlock(0)) {
            isLoading = true;
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
            lastMaleIndex = maleIndex;
            maleIndex = 1;
            lastFemaleIndex = femaleIndex;
            femaleIndex = 1;
            templateAdapter.notifyDataSetChanged();
            selectedTemplateId = maleTemplates.get(1).getTemplateId();
        }
    }

    /**
     * Uses two separate beans so that each gender list owns its own original entry; only maleIndex
     * is reset here, while femaleIndex keeps its default of 0.
     */
    private void initOriginalTemplates() {
        FaceTemplateBean templateBean = new FaceTemplateBean();
        templateBean.setUrl(imagePath);
        templateBean.setName(getResources().getString(com.evvemex.camera.R.string.original));
        maleIndex = 0;
        maleTemplates.add(templateBean);

        FaceTemplateBean templateBean2 = new FaceTemplateBean();
        templateBean2.setUrl(imagePath);
        templateBean2.setName(getResources().getString(com.evvemex.camera.R.string.original));
        femaleTemplates.add(templateBean2);

        templateManager.loadTemplates();
    }

    /**
     * Reuses the cached bitmap unless it is missing or recycled, in which case it decodes the full
     * file again.
     */
    private void showImage() {
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            blurBitmap = BitmapFactory.decodeFile(imagePath);
        }
        mIvEffect.setImageBitmap(blurBitmap);
    }

    @Override
    public void onFaceScanned(BaseFaceScanBean baseFaceScanBean) {
        super.onFaceScanned(baseFaceScanBean);
        adUnlocked = false;
        faceResult = ResultFactory.create((AgeCameraFaceBean) baseFaceScanBean, null);
        faceResult.setType(7);
        templateManager.requestBlend(imagePath, getCurrentTemplateId(), "ADWatched");
    }

    /**
     * Reads the selected entry of the active gender; for index 0 this returns the original entry's
     * id, which is empty.
     */
    private String getCurrentTemplateId() {
        if(genderTab == 0) {
            return maleTemplates.get(maleIndex).getTemplateId();
        }
        return femaleTemplates.get(femaleIndex).getTemplateId();
    }

    @Override
    public void onTemplatesCompared(List<FaceTemplateBean> males, List<FaceTemplateBean> females) {
        maleTemplates.addAll(males);
        femaleTemplates.addAll(females);
        templateAdapter.notifyDataSetChanged();
        selectFirstTemplate();
    }

    @Override
    public void onResult(boolean success, String effectUrl) {
        hideLoading();
        if (success) {
            setViewVisible(mReportMaskLayout, false);
            setViewVisible(mShareBtn, true);
            setViewVisible(mSaveBtn, true);
            if (mIvEffect != null) {
                mIvEffect.setImageBitmap(ImageDecoder.decode(effectUrl));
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
     * Also sets isLoading, which blocks save until onResult hides the loading view.
     */
    private void setLoadingVisible(boolean visible) {
        isLoading = visible;
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @OnClick(com.evvemex.camera.R.id.tv_save)
    public void onSaveClick() {
        // isLoading is also true while the mask is shown, so saving is blocked both during a
        // pending blend and while the result is locked.
        if(isLoading) {
            return;
        }
        saveResult();
    }

    @OnClick(com.evvemex.camera.R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    @Override
    protected Bitmap getShareBitmap() {
        Bitmap bitmap = null;
        String url;
        if(genderTab == 0) {
            if(maleIndex == 0) {
                bitmap = BitmapFactory.decodeFile(imagePath);
            } else {
                try {
                    url = templateManager.getResultPath(maleTemplates.get(maleIndex).getTemplateId());
                    if(TextUtils.isEmpty(url)) {
                        url = templateManager.getResultPath(maleTemplates.get(lastMaleIndex).getTemplateId());
                    }
                    bitmap = ImageDecoder.decode(url);
                } catch (Exception e) {
                    bitmap = BitmapFactory.decodeFile(imagePath);
                }
            }
        } else {
            if(femaleIndex == 0) {
                bitmap = BitmapFactory.decodeFile(imagePath);
            } else {
                try {
                    url = templateManager.getResultPath(femaleTemplates.get(femaleIndex).getTemplateId());
                    if(TextUtils.isEmpty(url)) {
                        url = templateManager.getResultPath(femaleTemplates.get(lastFemaleIndex).getTemplateId());
                    }
                    bitmap = ImageDecoder.decode(url);
                } catch (Exception e) {
                    bitmap = BitmapFactory.decodeFile(imagePath);
                }
            }
        }
        return bitmap;
    }

    @Override
    protected String getTitleText() {
        return getString(com.evvemex.camera.R.string.exotic_blend);
    }

    @Override
    protected String getSelectedTemplateId() {
        // Analytics and the base class get "default" while the original is selected.
        return TextUtils.isEmpty(selectedTemplateId) ? "default" : selectedTemplateId;
    }

    @Override
    public void onLockStateChanged(boolean success) {
        super.onLockStateChanged(success);
        isLoading = true;
        if (needUnlock(0)) {
            setViewVisible(mReportMaskLayout, true);
            setViewVisible(mShareBtn, false);
            setViewVisible(mSaveBtn, false);
        }
    }

    /**
     * Fixed identifiers for actions, statistics and report type that the base report class asks
     * for.
     */
    @Override
    protected String getActionName() {
        return "ACTION_EXOTIC_BLEND";
    }

    @Override
    protected String getStatisticName() {
        return "ExoticBlend";
    }

    @Override
    String getFunctionName() {
        return "exoticism";
    }

    @Override
    protected int getReportType() {
        return 2;
    }

    /**
     * Event names for show, share and save, which this screen shares with the filter report rather
     * than naming its own.
     */
    @Override
    protected String getShowEventName() {
        return "FilterResultShow";
    }

    @Override
    protected String getShareEventName() {
        return "FilterResultShare";
    }

    @Override
    protected String getSaveEventName() {
        return "FilterResultSave";
    }

    @Override
    protected void onPrepare() {

    }
}
