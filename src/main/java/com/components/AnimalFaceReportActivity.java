/*
 * Shows the animal face report: the original photo plus a horizontal strip of face templates.
 * Choosing a template either renders it over the photo through FaceTemplatePresenter or shows the
 * unlock mask when the template is locked and has no cached result. setupTemplates builds the list
 * with the original photo at index 0 and asks the presenter for templates, which arrive in
 * showFaceTemplates and are appended. Face data comes from the launch intent; when it is absent,
 * scanFace is run first and onFaceScanned renders the template. selectedIndex, isBusy and the
 * visibility of the mask, share and save buttons are shared state that the click, ad, loading and
 * lock callbacks all update.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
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
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FaceTemplateBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.ui.widget.image.RoundImageView;

import defaultpackage.BaseViewHolder;
import defaultpackage.QuickAdapter;
import defaultpackage.BasePresenter;
import defaultpackage.FaceListCallbacks;
import defaultpackage.ResultFactory;
import defaultpackage.FaceTemplatePresenter;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.Analytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 动物人脸报告页面
 */
public class AnimalFaceReportActivity extends BaseReportActivity<AgeCameraResultBean> implements FaceListCallbacks.Callback {

    /**
     * Pixel sizes are converted once, when the class loads: 10dp for the gap between strip items
     * and 8dp for the thumbnail corner radius.
     */
    private static final int itemSpacing = DensityUtils.dpToPx(10.0F);
    private static final int imageRadius = DensityUtils.dpToPx(8.0F);

    @BindView(com.evvemex.camera.R.id.root_view)
    View mRootView;
    @BindView(com.evvemex.camera.R.id.tv_share)
    TextView mShareBtn;
    @BindView(com.evvemex.camera.R.id.tv_save)
    TextView mSaveBtn;
    @BindView(com.evvemex.camera.R.id.effect_img)
    ImageView mIvEffect;
    @BindView(com.evvemex.camera.R.id.cl_content)
    ConstraintLayout container;
    @BindView(com.evvemex.camera.R.id.animal_img)
    ImageView animalImg;
    @BindView(com.evvemex.camera.R.id.rv_template)
    RecyclerView mRvTemplate;
    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;
    @BindView(com.money.xy.R.id.tv_title)
    FontTextView tvTitle;
    @BindView(com.evvemex.camera.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    /**
     * True while no face data is known; every render request then starts scanFace instead of
     * applyTemplate.
     */
    private boolean scanPending;
    private String imagePath;
    private FaceTemplatePresenter faceRenderer;
    private Bitmap blurBitmap;
    /**
     * Scale passed with the face data to the renderer; it is 1.0 for face data from
     * onCommonFaceReady and when the intent has no scale extra.
     */
    private float imageScale;
    /**
     * Adapter position of the highlighted item; 0 is always the original photo.
     */
    private int selectedIndex;
    private int previousIndex;
    private FaceTemplateBean selectedTemplate;
    private String selectedTemplateId;
    private List<FaceTemplateBean> templates = new ArrayList<>();
    private QuickAdapter<FaceTemplateBean, BaseViewHolder> templateAdapter;

    private CommonFaceBean commonFaceBean;
    /**
     * Stays 0 until the runnable posted in initData reads the measured width, so getContainerWidth
     * returns 0 before the first layout pass.
     */
    private int containerWidth;

    /**
     * The face bean may be null; the activity then scans the image the first time a template needs
     * rendering. The common and scale extras are read back in parseIntent under the same keys.
     */
    public static void start(Context context, CommonFaceBean commonFaceBean, ScanInfo scanInfo, float imageScale, String from, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, AnimalFaceReportActivity.class);
        intent.putExtra("EXTRA_KEY_COMMON", commonFaceBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_KEY_SCALE", imageScale);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        commonFaceBean = getIntent().getParcelableExtra("EXTRA_KEY_COMMON");
        imageScale = getIntent().getFloatExtra("EXTRA_KEY_SCALE", 1.0F);
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_report_animal_face;
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        super.addPresenters(presenters);
        // faceRenderer is null until this runs, and addOriginalTemplate calls it, so addPresenters
        // must run before initData.
        faceRenderer = new FaceTemplatePresenter(this);
        presenters.add(faceRenderer);
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this).statusBarView(com.money.xy.R.id.status_bar_view).init();
        tvTitle.setText("动物人脸");

        setupTemplates();
        // Posting defers the read until after layout, when the container has its measured width;
        // reading it directly here would give 0.
        mIvEffect.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = container.getWidth();
            }
        });
    }

    @Override
    protected int getReportType() {
        return 2;
    }

    @Override
    String getFunctionName() {
        return "AnimalFace";
    }

    @Override
    protected String getActionName() {
        return "ACTION_ANIMAL_FACE";
    }

    @Override
    protected String getStatisticName() {
        return "AnimalFace";
    }

    @Override
    protected String getTitleText() {
        return "动物人脸";
    }


    /**
     * Takes the first result image as the photo, shows it, configures the unlock mask, then builds
     * the template strip with the original photo first.
     */
    public void setupTemplates() {
        // An empty image list throws here.
        imagePath = (String) resultBean.getImgList().get(0);

        loadEffectImage();
        mReportMaskLayout.setWatchAdBtnOnClickListener(v -> onWatchAdClick(v));
        mReportMaskLayout.setup(entrance, getFunctionItem());
        // The mask reuses the bitmap decoded by loadEffectImage, so that call must come before
        // this line.
        mReportMaskLayout.setBlurBitmap(blurBitmap);


        // Without face data from the intent, scanning waits until a non-original template is
        // actually rendered.
        if (commonFaceBean == null) {
            scanPending = true;
        }
        addOriginalTemplate();
        // The adapter shares the templates list, so entries appended later in showFaceTemplates
        // appear once the adapter is notified.
        templateAdapter = new QuickAdapter<FaceTemplateBean, BaseViewHolder>(com.evvemex.camera.R.layout.item_face_template, templates) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, FaceTemplateBean item) {
                RoundImageView imageView = (RoundImageView) helper.getView(com.evvemex.camera.R.id.iv_image);
                imageView.setRadius(imageRadius);
                // A positive resource id means a bundled thumbnail; otherwise the url is loaded,
                // which for the original entry is the local photo path.
                if (item.getListResId() > 0) {
                    imageView.setImageResource(item.getListResId());
                } else {
                    ((RequestBuilder) Glide.with(AnimalFaceReportActivity.this).load(item.getUrl()).centerCrop()).into(imageView);
                }
                helper.setText(com.money.xy.R.id.tv_desc, item.getName());
                // The highlight follows selectedIndex, so each selection change calls
                // notifyDataSetChanged to rebind every row.
                helper.setTextColor(com.money.xy.R.id.tv_desc, selectedIndex == helper.getAdapterPosition() ? getResources().getColor(com.evvemex.camera.R.color.exotic_select_color) : getResources().getColor(com.evvemex.camera.R.color.exotic_normal_color));
                helper.setVisible(com.evvemex.camera.R.id.iv_select, selectedIndex == helper.getAdapterPosition());
            }
        };
        templateAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuickAdapter adapter, View view, int position) {
                // Clicks are ignored while loading, unless the mask is showing, so the user can
                // still move away from a locked template.
                if (!isBusy || mReportMaskLayout.getVisibility() == View.VISIBLE) {
                    if (position != selectedIndex) {
                        // Choosing the original hides the mask, restores the buttons, redraws the
                        // plain photo and records the id "default".
                        if (position == 0) {
                            setVisible(mReportMaskLayout, false);
                            setVisible(mShareBtn, true);
                            setVisible(mSaveBtn, true);
                            previousIndex = selectedIndex;
                            selectedIndex = position;
                            templateAdapter.notifyDataSetChanged();
                            loadEffectImage();
                            selectedTemplateId = "default";
                            isBusy = false;
                        } else {
                            previousIndex = selectedIndex;
                            selectedIndex = position;
                            templateAdapter.notifyDataSetChanged();
                            selectedTemplate = templates.get(position);
                            selectedTemplateId = selectedTemplate.getTemplateId();

                            // The mask appears only if the template is locked and has no cached
                            // matrix. For example, a locked template at position 3 that was
                            // rendered earlier after an ad has a cached matrix, so it renders
                            // again without the mask.
                            if (faceRenderer.getCachedMatrix(templates.get(position).getTemplateId()) == null && isLocked(position)) {
                                isBusy = true;
                                setVisible(mReportMaskLayout, true);
                                //防止点击分享或保存时出现错乱现象
                                setVisible(mShareBtn, false);
                                setVisible(mSaveBtn, false);
                            } else {
                                isBusy = false;
                                setVisible(mReportMaskLayout, false);
                                setVisible(mShareBtn, true);
                                setVisible(mSaveBtn, true);

                                // On the first render without face data, the image is scanned
                                // first, and onFaceScanned then applies whatever template is
                                // selected at that moment.
                                if (scanPending) {
                                    onLoadingStart();
                                    scanFace(imagePath);
                                } else {
                                    faceRenderer.applyTemplate(imagePath, selectedTemplate, commonFaceBean, imageScale);
                                }
                            }
                        }
                        // Fires on every change of selection, whether to the original, a locked
                        // template or an unlocked one.
                        Analytics.onEvent("FilterResultChoose", new String[]{"pageEntrance", entrance, "functionItem", getFunctionItem()});
                    }
                }
            }
        });

        mRvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The first item gets spacing on both sides and the others only on the right. With 10dp,
        // the strip has 10dp at the left edge, between items and after the last item.
        mRvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getLayoutManager().getPosition(view);
                if (position == 0) {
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
     * After the ad, renders the selected template by the same route as an unlocked click: scan
     * first if no face data is known yet.
     */
    private void onWatchAdClick(View view) {
        VdsAgent.lambdaOnClick(view);
        watchAd(new DelayedTask(1) {
            @Override
            public void run() {
                if (scanPending) {
                    onLoadingStart();
                    scanFace(imagePath);
                } else {
                    faceRenderer.applyTemplate(imagePath, selectedTemplate, commonFaceBean, imageScale);
                }
            }
        });

    }

    /**
     * When index 0 is locked, moves the selection to the first loaded template at index 1 and
     * shows the mask. If no templates were loaded, the list holds only the original and get(1)
     * throws.
     */
    private void selectDefaultTemplate() {
        if (isLocked(0)) {
            isBusy = true;
            setVisible(mReportMaskLayout, true);
            setVisible(mShareBtn, false);
            setVisible(mSaveBtn, false);
            previousIndex = selectedIndex;
            selectedIndex = 1;
            templateAdapter.notifyDataSetChanged();
            selectedTemplate = templates.get(1);
            selectedTemplateId = selectedTemplate.getTemplateId();
        }
    }

    /**
     * The original entry's url is the photo path, so imagePath must be set before this runs.
     * Loaded templates come back through showFaceTemplates.
     */
    private void addOriginalTemplate() {
        FaceTemplateBean template = new FaceTemplateBean();
        template.setUrl(imagePath);
        template.setName(getResources().getString(com.evvemex.camera.R.string.original));
        selectedIndex = 0;
        templates.add(template);
        faceRenderer.loadTemplates();
    }

    /**
     * Decodes the photo only when there is no usable bitmap, reusing it otherwise, and clears the
     * animal overlay so only the plain photo shows.
     */
    private void loadEffectImage() {
        mIvEffect.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            blurBitmap = BitmapFactory.decodeFile(imagePath);
        }
        mIvEffect.setImageBitmap(blurBitmap);
        animalImg.setImageBitmap(null);
    }

    @Override
    public void onFaceScanned(BaseFaceScanBean bean) {

        // Clearing the flag lets later selections go straight to applyTemplate.
        scanPending = false;
        AgeCameraFaceBean faceBean = (AgeCameraFaceBean) bean;
        // The scan's single image scale is passed for both scale arguments.
        commonFaceBean = ResultFactory.createFaceBean(faceBean.getFaceContour(), faceBean.getRoll_angle(), faceBean.getImgScale(), faceBean.getImgScale());
        imageScale = faceBean.getImgScale();

        faceRenderer.applyTemplate(imagePath, selectedTemplate, commonFaceBean, imageScale);
    }

    @Override
    protected void onCommonFaceReady(CommonFaceBean commonFaceBean) {
        super.onCommonFaceReady(commonFaceBean);
        scanPending = false;
        this.commonFaceBean = commonFaceBean;
        imageScale = 1.0F;
        faceRenderer.applyTemplate(imagePath, selectedTemplate, this.commonFaceBean, imageScale);
    }

    @Override
    public void showFaceTemplates(List<FaceTemplateBean> templates) {
        this.templates.addAll(templates);
        templateAdapter.notifyDataSetChanged();
        selectDefaultTemplate();
    }

    /**
     * Always hides the spinner first. With true it hides the mask and shows the buttons; with
     * false it goes through onLockStateChanged(false), which shows the mask again if index 0 is
     * locked.
     */
    @Override
    public void setLoading(boolean loading) {
        onLoadingEnd();
        if (loading) {
            setVisible(mReportMaskLayout, false);
            setVisible(mShareBtn, true);
            setVisible(mSaveBtn, true);
        } else {
            onLockStateChanged(false);
        }


    }

    @Override
    public ImageView getEffectImageView() {
        return mIvEffect;
    }

    @Override
    public ImageView getAnimalImageView() {
        return animalImg;
    }

    @Override
    public int getContainerWidth() {
        return containerWidth;
    }


    @Override
    public void onLoadingStart() {
        setLoadingVisible(true);
    }

    @Override
    public void onLoadingEnd() {
        super.onLoadingEnd();
        setLoadingVisible(false);
    }

    /**
     * Ties isBusy to the spinner, so item clicks and save are ignored while it is visible. The
     * null checks cover a view that is not bound.
     */
    private void setLoadingVisible(boolean visible) {
        isBusy = visible;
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
        // Saving is ignored while a scan or render is in progress.
        if (isBusy) {
            return;
        }
        saveImage();
    }


    @OnClick(com.evvemex.camera.R.id.tv_share)
    public void onShareClick() {
        shareImage();
    }


    /**
     * For the original, the photo file is decoded again; otherwise the container is snapshotted so
     * the effect and animal images are captured together. A failed snapshot returns null.
     */
    @Override
    protected Bitmap getShareBitmap() {
        if (selectedIndex == 0) {
            return BitmapFactory.decodeFile(imagePath);
        } else {
            Bitmap bitmap = null;
            // The drawing cache is enabled only for the snapshot and destroyed afterwards, so its
            // memory is not kept.
            container.setDrawingCacheEnabled(true);
            container.buildDrawingCache();
            try {
                bitmap = Bitmap.createBitmap(container.getDrawingCache(), 0, 0, container.getWidth(), container.getHeight());
            } catch (Exception e) {
            }
            container.destroyDrawingCache();
            container.setDrawingCacheEnabled(false);
            return bitmap;
        }
    }

    @Override
    public void onLockStateChanged(boolean unlocked) {
        super.onLockStateChanged(unlocked);
        isBusy = false;
        // 未解锁时显示遮罩，并禁用分享和保存
        if (isLocked(0)) {
            setVisible(mReportMaskLayout, true);
            setVisible(mShareBtn, false);
            setVisible(mSaveBtn, false);
        }
    }

    @Override
    protected String getShowEventName() {
        return "FilterResultShow";
    }

    @Override
    protected String getSaveEventName() {
        return "FilterResultSave";
    }

    @Override
    protected String getShareEventName() {
        return "FilterResultShare";
    }

    /**
     * Returns "default" when no id is set, the same id that is used for the original photo.
     */
    @Override
    protected String getSelectedTemplateId() {
        if (TextUtils.isEmpty(selectedTemplateId))
            return "default";
        else
            return selectedTemplateId;
    }

    @Override
    protected void onPrepare() {

    }
}
