/*
 * Result screen for a family of face effects: the user browses templates, unlocks them and
 * compares each result with the source photo. loadPageData maps the launch action from the intent
 * to a data source and starting tabs. Each chosen template goes through showTemplateItem, which
 * restores the photo, shows the lock mask or calls loadTemplateImage. That method requests face
 * data while the needed bean is null; the face callbacks then re-show the selected template.
 * Otherwise it creates the tab's task once and sets its index. Main-thread EventBus handlers pass
 * responses to the tasks, and imageHandlerResult draws finished bitmaps.
 */
package com.components;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;

import com.bf.rennetix.camera.R;
import com.gyf.immersionbar.ImmersionBar;
import com.ox.gpuimage.AdjustGPUImageView;
import com.rennetix.camera.bean.face.AgeCameraFaceBean;
import com.rennetix.camera.bean.face.AgeCameraResultBean;
import com.rennetix.camera.bean.face.BabyInputBean;
import com.rennetix.camera.bean.face.BaseFaceResultBean;
import com.rennetix.camera.bean.face.BaseFaceScanBean;
import com.rennetix.camera.bean.face.CommonFaceBean;
import com.rennetix.camera.bean.face.FaceDetectBeanV4;
import com.rennetix.camera.bean.face.FaceDetectRectBean;
import com.rennetix.camera.bean.face.ScanInfo;
import com.rennetix.camera.bean.response.PastAndPresentResponse;
import com.rennetix.camera.mvp.view.adapter.DataSourceLogic;

import defaultpackage.AgeCameraResultFactory;
import defaultpackage.AgeCameraTask;
import defaultpackage.AgeDetectTask;
import defaultpackage.AnimalFaceResultEvent;
import defaultpackage.AnimalFaceTask;
import defaultpackage.AnimalPredictResultEvent;
import defaultpackage.AnimalPredictTask;
import defaultpackage.AppChannelPolicy;
import defaultpackage.ConfigStore;
import defaultpackage.FullScreenAdEvent;
import defaultpackage.FutureBabyResultEvent;
import defaultpackage.FutureBabyTask;
import defaultpackage.GenderSwapResultEvent;
import defaultpackage.GenderSwapTask;
import defaultpackage.ImageResultEvent;
import defaultpackage.Logger;
import defaultpackage.PastLifeResultEvent;
import defaultpackage.PastLifeTask;
import defaultpackage.RejuvenationResultEvent;
import defaultpackage.RejuvenationTask;
import defaultpackage.RewardAdListener;
import defaultpackage.SubTabAdapter;
import defaultpackage.TemplateAdapter;
import defaultpackage.ToastHelper;
import defaultpackage.UnlockCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherReportActivity2 extends BaseReportActivity<BaseFaceResultBean> {


    /**
     * Spacer that initViews sizes to the status bar height; ImmersionBar also takes it as its
     * status bar view, so content begins below the bar.
     */
    @BindView(R.id.xn)
    public View status_bar_view;

    /**
     * Handed, together with mModelView and mDecorationView, only to AgeCameraTask; this class
     * never draws into these three views itself.
     */
    @BindView(R.id.i8)
    public AdjustGPUImageView mGPUImageView;
    /**
     * One side of the compare pair: it starts with the original photo and later holds a result.
     * Its alpha rises with the seek bar progress.
     */
    @BindView(R.id.ns)
    public ImageView iv_user;
    /**
     * Other side of the compare pair, whose alpha falls as progress rises; resetImageViews shows
     * the original photo here alone.
     */
    @BindView(R.id.nt)
    public ImageView iv_user_pre;
    @BindView(R.id.kd)
    public ImageView ivComplete;
    @BindView(R.id.uv)
    public RecyclerView rvTemplate;
    @BindView(R.id.uu)
    public RecyclerView rvSubTab;
    @BindView(R.id.ra)
    public com.ox.gl.view.SurfaceView mModelView;
    @BindView(R.id.sf)
    public OldifyDecorationContainer mDecorationView;
    /**
     * Loading indicator: shown when a template starts to load, and hidden on a cache hit, on a
     * missing resData or when an ImageResultEvent arrives.
     */
    @BindView(R.id.qr)
    public View load_view;

    @BindView(R.id.hi)
    public RelativeLayout flContent;
    /**
     * Crossfade control between iv_user_pre and iv_user, driven by hand or by
     * playProgressAnimation.
     */
    @BindView(R.id.vs)
    public SeekBar seek_bar_progress;
    /**
     * Lock overlay; while it is visible the complete button ignores taps, and showLockHint fills
     * in its text.
     */
    @BindView(R.id.p_)
    public ReportMaskLayout layout_mask;
    @BindView(R.id.vg)
    public LockScrollView scroll_view;

    public TemplateAdapter templateAdapter;
    public SubTabAdapter subTabAdapter;
    public DataSourceLogic dataSourceLogic;
    /**
     * Scan bean from EXTRA_KEY_COMMON; the past-life branch of loadPageData casts it to
     * AgeCameraFaceBean to read the gender.
     */
    public BaseFaceScanBean faceScanBean;
    /**
     * Face input for the aging and both animal tabs, set by onCommonFaceSelected; while it is null
     * loadTemplateImage requests face data instead of running those tasks.
     */
    public CommonFaceBean commonFace;
    /**
     * Built by onFaceRectsDetected for age detection; while null, loadTemplateImage requests face
     * data first.
     */
    public FaceDetectRectBean faceRectBean;

    /**
     * Rejuvenation input, built from the face scan in onFaceScanned.
     */
    public AgeCameraResultBean ageCameraResult;
    /**
     * Holds only the gender and ethnicity copied in onFaceScanned; both the past-life and gender
     * swap tasks take it.
     */
    public FaceDetectBeanV4 faceDetectV4;
    /**
     * Read from EXTRA_KEY_BABY, which only the baby overload of startActivity puts; the baby tab
     * uses it with no face request.
     */
    public BabyInputBean babyInput;
    /**
     * loadPageData overwrites this initial true with the ConfigStore lock setting for the launch
     * action.
     */
    public boolean isLockFunction = true;
    /**
     * Static, so every instance reads and writes the same value. It starts as the launch action,
     * but loadTemplateImage rewrites it to the feature of the tab being shown, so later checks
     * follow the last template loaded.
     */
    public static String action;
    /**
     * currentTab, selectedTab and defaultTab together pick a template list in DataSourceLogic;
     * loadPageData sets them per action and onTabChanged replaces each one that comes back
     * non-null.
     */
    public DataSourceLogic.Tab currentTab = DataSourceLogic.Tab.MALE;
    public DataSourceLogic.Tab selectedTab;
    /**
     * The chained assignment also sets selectedTab, so both start at PASTANDPRESENT and stay there
     * when the launch action matches no case.
     */
    public DataSourceLogic.Tab defaultTab = selectedTab = DataSourceLogic.Tab.PASTANDPRESENT;


    /**
     * Launch action, never rewritten, unlike action; the event-name getters prefer it, and the
     * baby tab uses it to choose between the two baby actions.
     */
    public String currentAction;
    /**
     * First entry of resultBean's image list; source for originalBitmap, the data source and every
     * task.
     */
    public String imagePath;
    /**
     * From EXTRA_KEY_SCALE, 1 when absent; passed only to the two animal tasks.
     */
    public float scale;


    /**
     * One task per tab, created on first use, then reused with a new index and cancelled in
     * onDestroy.
     */
    public AgeCameraTask ageCameraTask;
    public RejuvenationTask rejuvenationTask;
    public PastLifeTask pastLifeTask;
    public AnimalFaceTask animalFaceTask;
    public AgeDetectTask ageDetectTask;
    public AnimalPredictTask animalPredictTask;
    public FutureBabyTask futureBabyTask;
    public GenderSwapTask genderSwapTask;
    /**
     * Decoded once from imagePath; it backs the original view, the blur behind the mask and
     * resetImageViews.
     */
    public Bitmap originalBitmap;
    /**
     * Keyed by a template's resData; loadTemplateImage shows a hit at once and skips the task.
     */
    public HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Locked item the user last tried to show, stored by showTemplateItem before it returns.
     */
    public DataSourceLogic.Item selectedItem;
    /**
     * Read by showLockHint; a null or zero entry for defaultTab counts as no unlocked position.
     */
    public HashMap<DataSourceLogic.Tab, Integer> tabPositions = new HashMap<>();

    public ValueAnimator progressAnimator;
    /**
     * When true, the next bitmap event that would start the crossfade skips it once and clears the
     * flag.
     */
    public boolean skipNextLoad;

    /**
     * Packs the result, scan bean, scan info, action and options into extras and starts for a
     * result; loadPageData reads EXTRA_FROM, EXTRA_KEY_SCALE, EXTRA_KEY_COMMON and EXTRA_ACTION
     * under these same keys.
     */
    public static void startActivity(Activity context, BaseFaceResultBean bean, BaseFaceScanBean scanBean, ScanInfo info, int requestCode, String action, String from,
                                     String countPrefix, boolean isLockFunction, float scale) {
        Intent intent = new Intent(context, OtherReportActivity2.class);
        intent.putExtra("EXTRA_KEY_RESULT", bean);
        intent.putExtra("EXTRA_KEY_COMMON", scanBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", info);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", countPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", isLockFunction);
        intent.putExtra("EXTRA_KEY_SCALE", scale);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * @param action 执行的功能
     */
    public static void startActivity(Activity context, BabyInputBean bean, ScanInfo scanInfo,
                                     int requestCode, String action, String from,
                                     String countPrefix, boolean isLockFunction) {
        // Baby overload: it puts no result bean, scan bean or scale, so in loadPageData
        // faceScanBean reads as null and scale falls back to 1.
        Intent intent = new Intent(context, OtherReportActivity2.class);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", countPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", isLockFunction);
        intent.putExtra("EXTRA_KEY_BABY", bean);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * Names the result after the default tab, which follows the user's tab choice;
     * getShareResultName and the complete button use it as the key into resultBeans.
     */
    @Override
    public String getResultName() {
        return defaultTab.name;
    }

    /**
     * Sets up the status bar, the complete button and the crossfade listener, then runs
     * loadPageData last.
     */
    @Override
    public void initViews() {
        super.initViews();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarView(status_bar_view)
                .init();
        // Gives the spacer the real status bar height, so the layout below starts under the bar.
        status_bar_view.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        ivComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the lock mask covers the result.
                if (layout_mask.getVisibility() == View.VISIBLE) return;
                //如果执行动画中，则结束动画
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    // Cancelling alone would leave the crossfade part way, so the views snap to
                    // the fully shown result and the bar is hidden.
                    progressAnimator.cancel();
                    iv_user_pre.setAlpha(0f);
                    iv_user.setAlpha(1.0f);
                    seek_bar_progress.setVisibility(View.GONE);
                }
                // Drops any stored entry under the current result name before onCompleteClicked
                // runs.
                resultBeans.remove(getShareResultName());
                onCompleteClicked();

            }
        });

        // 设置 SeekBar 进度变化监听器
        seek_bar_progress.setMax(253);
        // Starting at the maximum shows iv_user fully opaque; playProgressAnimation later runs the
        // bar from 0 up to this same max.
        seek_bar_progress.setProgress(253);
        seek_bar_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 根据进度更新透明度和缩放比例
                float alpha = progress / (float) seekBar.getMax();
                // The two alphas always sum to 1: progress 0 shows only iv_user_pre, the max shows
                // only iv_user, and halfway shows each at 0.5.
                iv_user_pre.setAlpha(1.0f - alpha);
                iv_user.setAlpha(alpha);

                // Both views are forced visible on each change, because resetImageViews and
                // imageHandlerResult may have hidden one of them.
                if (iv_user_pre.getVisibility() != View.VISIBLE) {
                    iv_user_pre.setVisibility(View.VISIBLE);
                }
                if (iv_user.getVisibility() != View.VISIBLE) {
                    iv_user.setVisibility(View.VISIBLE);
                }
                // Only animal predict adds a zoom on top of the fade; for example, progress at
                // half the max gives a scale of 1.05 on both views.
                if (action.equals("ACTION_ANIMAL_PREDICT")) {
                    float scaleFactor = 1.0f + (progress / (float) seekBar.getMax()) * 0.1f; // 缩放比例从 1.0 到 1.1
                    iv_user_pre.setScaleX(scaleFactor);
                    iv_user_pre.setScaleY(scaleFactor);
                    iv_user.setScaleX(scaleFactor);
                    iv_user.setScaleY(scaleFactor);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 当用户开始拖动进度条时调用
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 当用户停止拖动进度条时调用
            }
        });

        // Reads the intent and builds the lists only after the views and listeners above are set
        // up.
        loadPageData();
    }

    /**
     * Cancels and rewinds only after an animator has been created; before the first crossfade the
     * bar keeps the max value set in initViews.
     */
    public final void resetProgress() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            seek_bar_progress.setProgress(0);
        }
    }

    /**
     * Restarts the crossfade: progress runs from 0 to max over 3 seconds, and each step goes
     * through the seek listener, which fades iv_user in over iv_user_pre.
     */
    public final void playProgressAnimation() {
        resetProgress();
        // 创建并设置 ValueAnimator 动画
        progressAnimator = ValueAnimator.ofInt(0, seek_bar_progress.getMax());
        progressAnimator.setDuration(3000); // 设置动画时长为 3 秒
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 动画每次更新时，设置 SeekBar 的进度
                int progress = (int) animation.getAnimatedValue();
                seek_bar_progress.setProgress(progress);
            }
        });
        progressAnimator.start(); // 启动动画
        seek_bar_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Decides what one template does: the 原图 entry restores the original photo; a blocked channel
     * or an unlocked item loads its result; a locked item shows the mask, stores the item and
     * stops.
     */
    public final void showTemplateItem(DataSourceLogic.Item item) {
        if (item.params.get("name").equals("原图")) {
            resetImageViews();
            layout_mask.setVisibility(View.GONE);
            resetProgress();
        } else {
            // When AppChannelPolicy reports blocked, the lock check is skipped entirely and the
            // mask stays hidden.
            if (AppChannelPolicy.isBlocked()) {
                layout_mask.setVisibility(View.GONE);
            } else {
                if (item.locked) {
                    layout_mask.setVisibility(View.VISIBLE);
                    // The mask text is chosen from the item's default tab name, not from its own
                    // name.
                    showLockHint(item.defaultTab.name);
                    selectedItem = item;
                    return;
                } else {
                    layout_mask.setVisibility(View.GONE);
                }
            }
            loadTemplateImage(item);
        }
    }

    /**
     * Maps the static action to an analytics label. Both baby actions share one label, and a null
     * or unknown action falls back to the past-life label; since loadTemplateImage rewrites
     * action, the label follows the last tab loaded.
     */
    @Override
    public String getAnalyticsName() {
        if (action != null) {
            switch (action) {
                case "ACTION_AGE_CAMERA":  // 变老
                    return "aging";
                case "ACTION_REJUVENATION_SHUTTER"://童颜
                    return "youngface";
                case "ACTION_PREVIOUS_LIFE"://前世今生
                    return "Pastlife";
                case "ACTION_GENDER_SWITCH"://转性别
                    return "gender";
                case "ACTION_AGING_SCANNER"://年龄识别
                    return "AgeRecognition";
                case "ACTION_PREDICT_BABY_YOU"://宝宝预测。本人 伴侣
                case "ACTION_PREDICT_BABY_PARTNER"://伴侣
                    return "futurebaby";
                case "ACTION_ANIMAL_FACE"://动物人脸
                    return "AnimalFace";
                case "ACTION_ANIMAL_PREDICT"://动物识别
                    return "AnimalPredict";
            }
        }
        return "Pastlife";
    }

    /**
     * Shows only the original photo, in iv_user_pre at full opacity, and hides the result view and
     * the bar, so a new result never appears over the previous one.
     */
    public final void resetImageViews() {
        iv_user_pre.setImageBitmap(originalBitmap);
        iv_user_pre.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_user_pre.setVisibility(View.VISIBLE);
        iv_user_pre.setAlpha(1.0f);
        iv_user.setVisibility(View.GONE);
        seek_bar_progress.setVisibility(View.GONE);

    }

    @Override
    public int getResultType() {
        return 2;
    }

    /**
     * Reads the intent, maps the launch action to a data source and starting tabs, applies the
     * lock setting, and wires the adapters and listeners before the first loadTemplates.
     * resultBean must already hold at least one image path.
     */
    public final void loadPageData() {
        dataSourceLogic = new DataSourceLogic(this);
        from = getIntent().getStringExtra("EXTRA_FROM");
        scale = getIntent().getFloatExtra("EXTRA_KEY_SCALE", 1f);
        imagePath = (String) resultBean.getImgList().get(0);

        faceScanBean = getIntent().getParcelableExtra("EXTRA_KEY_COMMON");
        babyInput = getIntent().getParcelableExtra("EXTRA_KEY_BABY");

        action = getIntent().getStringExtra("EXTRA_ACTION");
        currentAction = action;
        // A null or empty action skips the switch and keeps the field defaults: MALE,
        // PASTANDPRESENT and PASTANDPRESENT.
        if (action != null && !action.isEmpty()) {
            switch (action) {
                case "ACTION_AGE_CAMERA":  // 变老
                    dataSourceLogic.setAgeCameraSource(imagePath);
                    currentTab = DataSourceLogic.Tab.FEMALE;
                    selectedTab = DataSourceLogic.Tab.AGED;
                    defaultTab = selectedTab;
                    break;
                case "ACTION_REJUVENATION_SHUTTER":  // 童颜相机
                    dataSourceLogic.setRejuvenationSource(imagePath);
                    currentTab = DataSourceLogic.Tab.FEMALE;
                    selectedTab = DataSourceLogic.Tab.RejuvenationShutter;
                    defaultTab = selectedTab;
                    break;
                case "ACTION_PREVIOUS_LIFE":  //前世今生
                    // Past life expects the scan bean to be an AgeCameraFaceBean; any gender other
                    // than exactly "Male" (TextUtils.equals compares case-sensitively) selects the
                    // female tab.
                    boolean male = TextUtils.equals("Male", ((AgeCameraFaceBean) faceScanBean).getGender());
                    if (male) {
                        currentTab = DataSourceLogic.Tab.MALE;
                    } else {
                        currentTab = DataSourceLogic.Tab.FEMALE;
                    }
                    dataSourceLogic.setPastLifeSource(imagePath);
                    selectedTab = DataSourceLogic.Tab.PASTANDPRESENT;
                    defaultTab = selectedTab;
                    break;
                case "ACTION_GENDER_SWITCH":  //性别转化
                    dataSourceLogic.setGenderSwitchSource(imagePath);
                    currentTab = DataSourceLogic.Tab.MALE;
                    selectedTab = DataSourceLogic.Tab.SEXCHANGE;
                    defaultTab = selectedTab;
                    break;
                case "ACTION_AGING_SCANNER":  //年龄识别
                    dataSourceLogic.setAgeDetectSource(imagePath);
                    currentTab = DataSourceLogic.Tab.MALE;
                    selectedTab = DataSourceLogic.Tab.AgeDetection;
                    defaultTab = selectedTab;
                    break;
                case "ACTION_PREDICT_BABY_YOU"://宝宝预测。本人 伴侣
                case "ACTION_PREDICT_BABY_PARTNER"://伴侣
                    dataSourceLogic.setBabyPredictSource(imagePath);
                    currentTab = DataSourceLogic.Tab.MALE;
                    selectedTab = DataSourceLogic.Tab.BABYDetection;
                    defaultTab = selectedTab;
                    break;
                case "ACTION_ANIMAL_PREDICT"://动物识别predictanimal
                    dataSourceLogic.setAnimalPredictSource(imagePath);
                    currentTab = DataSourceLogic.Tab.MALE;
                    selectedTab = DataSourceLogic.Tab.AnimalDetection;
                    defaultTab = selectedTab;
                    break;
                case "ACTION_ANIMAL_FACE"://动物人脸
                    dataSourceLogic.setAnimalFaceSource(imagePath);
                    currentTab = DataSourceLogic.Tab.MALE;
                    selectedTab = DataSourceLogic.Tab.ANIMALFACE;
                    defaultTab = selectedTab;
                    break;
            }
        }

        // false from getLockCount means this action is not locked: the selected tab's template is
        // unlocked, then resetTabPositions(true) clears item locks up to unlockCount without
        // writing state back.
        isLockFunction = ConfigStore.getLockFunction().getLockCount(action);
        Logger.log("DataSourceLogic", "----isLockFunction=" + isLockFunction + "--------sUnlockFunOneTimeCount=" + BaseReportActivity.unlockCount);
        if (!isLockFunction && !dataSourceLogic.isUnlocked(selectedTab.name)) {
            dataSourceLogic.unlockTemplate(selectedTab.name);
            resetTabPositions(true);
        }
        originalBitmap = BitmapFactory.decodeFile(imagePath);


        // 设置标签切换监听器
        dataSourceLogic.setOnTabChangeListener(new DataSourceLogic.OnTabChangeListener() {
            @Override
            public void onTabChanged(DataSourceLogic.Tab current, DataSourceLogic.Tab selected, DataSourceLogic.Tab defaultTabIndex) {
                if (current != null) {
                    currentTab = current;
                }
                if (selected != null) {
                    selectedTab = selected;
                }
                if (defaultTabIndex != null) {
                    defaultTab = defaultTabIndex;
                }
                // Past life does not use the crossfade, so switching to it hides the bar.
                if (defaultTab == DataSourceLogic.Tab.PASTANDPRESENT) {
                    seek_bar_progress.setVisibility(View.GONE);
                }
                // When the selected template is the 原图 entry there is nothing to compare, so the
                // bar is hidden and rewound.
                int currentPos = templateAdapter.getSelectedPosition();
                if (currentPos >= 0) {
                    DataSourceLogic.Item item = (DataSourceLogic.Item) templateAdapter.getItems().get(currentPos);
                    String name = item.params.get("name");
                    if (name != null && name.equals("原图")) {
                        seek_bar_progress.setVisibility(View.GONE);
                        resetProgress();
                    }
                }

            }

            @Override
            public void onLoaded() {
                // The data source reports new data; rebuild both lists from the current tab
                // fields.
                loadTemplates();
            }
        });

        // Until a result arrives, iv_user shows the original photo.
        iv_user.setImageBitmap(originalBitmap);
        // The mask's watch-ad button starts a reward ad; RewardAdListener and UnlockCallback both
        // get this activity and the same count, 1.
        layout_mask.setWatchAdBtnOnClickListener(v -> {
            UnlockCallback unlockCallback = new UnlockCallback(this, 1);
            adHelper.showRewardAd(this, new RewardAdListener(this, 1, unlockCallback));
        });
        layout_mask.setupMask(from, getReportTypeName());
        layout_mask.setBlurBitmap(originalBitmap);


        // 初始化RecyclerView
        templateAdapter = new TemplateAdapter();
        rvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTemplate.setAdapter(templateAdapter);
        templateAdapter.setOnItemClickListener(position -> {
            selectTemplate(position);
            int selected = templateAdapter.getSelectedPosition();
            if (selected >= 0) {
                DataSourceLogic.Item item = (DataSourceLogic.Item) templateAdapter.getItems().get(selected);
                dataSourceLogic.applyTemplate(item.currentTab, item.selectedTab, item.defaultTab);
            }
        });

        // Keeps the sub-tab in step while scrolling. With items 3 to 7 visible, a selected 5 keeps
        // its own sub-tab, while a selected 10 is off screen and item 3's sub-tab wins.
        rvTemplate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem < 0) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Despite its name, this local is a template position and shadows the currentTab
                // field.
                int currentTab = templateAdapter.getSelectedPosition();
                if (firstVisibleItem < currentTab && currentTab <= lastVisibleItem) {
                    updateTemplateSelection(currentTab);
                } else {
                    updateTemplateSelection(firstVisibleItem);
                }
            }
        });


        // Sub-tab strip: a click marks the entry and passes its three tabs to applySubTab.
        subTabAdapter = new SubTabAdapter();
        rvSubTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSubTab.setAdapter(subTabAdapter);
        subTabAdapter.setOnItemClickListener(position -> {
            subTabAdapter.setSelectedPosition(position);
            DataSourceLogic.SubTabItem item = (DataSourceLogic.SubTabItem) subTabAdapter.getItems().get(position);
            dataSourceLogic.applySubTab(item.currentTab, item.selectedTab, item.defaultTab);
        });

        setupTemplateListeners();
        // The first load uses the tabs chosen above; onLoaded repeats it whenever the data source
        // reports a load.
        loadTemplates();
    }

    /**
     * Highlights the sub-tab whose tab equals the template's defaultTab and leaves the selection
     * as it is when none matches; position must lie within the template list.
     */
    public final void updateTemplateSelection(int position) {
        DataSourceLogic.Item currentSelectedItem = (DataSourceLogic.Item) templateAdapter.getItems().get(position);

        // 查找对应的子标签并更新选中状态
        int subTabIndex = subTabAdapter.indexOf(currentSelectedItem.defaultTab);
        if (subTabIndex >= 0) {
            subTabAdapter.setSelectedPosition(subTabIndex);
        }
    }

    /**
     * Rebuilds both lists from the three tab fields, then either re-shows the kept selection and
     * scrolls it into place, or selects the first template.
     */
    public final void loadTemplates() {
        // 获取子标签和模板数据
        List<DataSourceLogic.SubTabItem> subTabs = dataSourceLogic.getSubTabs(currentTab, selectedTab);
        subTabAdapter.setItems(subTabs);
        templateAdapter.setItems(dataSourceLogic.buildTemplates(currentTab, selectedTab, defaultTab));

        if (templateAdapter.getItems().size() > 0) {
            int position = templateAdapter.getSelectedPosition();
            if (position >= 0) {
                selectTemplate(position);
                //确保第一个item一直距离左边
                if (position <= 2) {
                    // Positions 0 to 2 scroll to the start, so item 0 stays at the left edge;
                    // position 5, for example, is itself brought to the left edge.
                    scrollRecyclerTo(rvTemplate, 0);
                } else {
                    scrollRecyclerTo(rvTemplate, position);
                }
            } else {
                // With no selection, the first item is chosen, which also runs showTemplateItem
                // for it.
                selectTemplate(0);
            }
        }
    }

    /**
     * Marks the position, syncs the sub-tab, then shows the item; an empty list only shows a toast
     * and changes nothing.
     */
    public final void selectTemplate(int position) {
        if (templateAdapter.getItems().isEmpty()) {
            ToastHelper.show("素材数据还没加载好");
            return;
        }
        templateAdapter.setSelectedPosition(position);
        updateTemplateSelection(position);

        showTemplateItem((DataSourceLogic.Item) templateAdapter.getItems().get(position));
    }

    /**
     * Picks the mask text for a locked item. Three names always get the short message; the rest
     * get it only when the mapped action is the launch action and nothing in the tab is unlocked,
     * otherwise the unlock-all text with the name.
     */
    public final void showLockHint(String name) {
        int unlockCount = dataSourceLogic.getUnlockCount(currentTab, selectedTab, defaultTab);
        Integer showTabIndex = tabPositions.get(defaultTab);
        boolean tabAllItemLocked = false;
        // This local shadows the static action, so the mapping here never changes it.
        String action;
        switch (name) {
            case "年龄检测":
            case "动物预测":
            case "性别转换":
                layout_mask.showMask("只差一步，就可以查看结果", "", "");
                return;
            case "变老相机":
                action = "ACTION_AGE_CAMERA";
                break;
            case "童颜相机":
                action = "ACTION_REJUVENATION_SHUTTER";
                break;
            case "前世今生":
                action = "ACTION_PREVIOUS_LIFE";
                break;
            case "动物人脸":
                action = "ACTION_ANIMAL_FACE";
                break;
            case "宝宝预测":
                action = "ACTION_PREDICT_BABY_YOU";
                // The mapped action is only the YOU variant, so either baby launch action counts
                // as the current feature.
                if (currentAction.equals("ACTION_PREDICT_BABY_YOU") || currentAction.equals("ACTION_PREDICT_BABY_PARTNER")) {
                    tabAllItemLocked = true;
                }
                break;
            default:
                action = null;
                break;
        }
        // For other names, compare the launch action with the mapped one; an unknown name maps to
        // null, which never equals a launch action.
        tabAllItemLocked = !tabAllItemLocked ? currentAction.equals(action) : tabAllItemLocked;
        int tabCount = getTabCount(action);

        // Example: aging launched, getTabCount 0, unlockCount 0 and no stored position gives the
        // short message; one unlocked item shows the unlock-all text instead.
        if (tabAllItemLocked && tabCount == 0 && unlockCount == 0 && (showTabIndex == null || showTabIndex == 0)) {
            //要解锁的是当前功能，并且当前没有已经解锁的item
            layout_mask.showMask("只差一步，就可以查看结果", "", "");
        } else {
            layout_mask.showMask("看视频解锁全部", name, "结果");
        }
    }

    /**
     * Starts producing the result for one template; an item without resData hides the loader and
     * does nothing more.
     */
    public final void loadTemplateImage(DataSourceLogic.Item item) {
        load_view.setVisibility(View.VISIBLE);
        String resData = item.params.get("resData");
        if (resData == null) {
            load_view.setVisibility(View.GONE);
            return;
        }

        if (bitmapCache.containsKey(resData)) {
            Bitmap bitmap = bitmapCache.get(resData);
            iv_user.setImageBitmap(bitmap);
            load_view.setVisibility(View.GONE);
            return;
        }

        List<DataSourceLogic.Item> items = dataSourceLogic.getTemplates(item.currentTab, item.selectedTab, item.defaultTab);
        // A 原图 entry in the item's own list changes how list positions turn into result indices
        // below.
        boolean showOriginalBitmap = false;
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).params.get("name");
            if (name != null && name.equals("原图")) {
                showOriginalBitmap = true;
                break;
            }
        }
        // 结果序号：模板中没有原图时从 1 开始
        int postFix = 0;
        // For resData found at i = 2, postFix is 2 when the list has a 原图 entry and 3 when it has
        // none; a resData that is not found leaves 0.
        for (int i = 0; i < items.size(); i++) {
            if (resData.equals(items.get(i).params.get("resData"))) {
                postFix = showOriginalBitmap ? i : i + 1;
                break;
            }
        }

        // Clears the old result and animation, so the compare pair starts from the original photo.
        resetImageViews();
        resetProgress();
        // Each branch sets the static action to its feature, then either requests face data and
        // returns, or builds the tab's task once and gives it postFix. The face callbacks re-run
        // showTemplateItem when data arrives, which leads back here.
        DataSourceLogic.Tab tab = item.defaultTab;
        if (tab == DataSourceLogic.Tab.AGED) {
            action = "ACTION_AGE_CAMERA";
            if (commonFace == null) {
                requestFaceData(imagePath);
                return;
            }
            if (ageCameraTask == null) {
                ageCameraTask = new AgeCameraTask(this, commonFace, imagePath,
                        action, from, mModelView, mGPUImageView, mDecorationView);
            }
            ageCameraTask.setIndex(postFix);
        } else if (tab == DataSourceLogic.Tab.RejuvenationShutter) {
            action = "ACTION_REJUVENATION_SHUTTER";
            if (ageCameraResult == null) {
                // Rejuvenation also calls unlockFunction for its action, on each pass while
                // ageCameraResult is still null.
                getUnlockHelper().unlockFunction(action);
                requestFaceData(imagePath);
                return;
            }
            if (rejuvenationTask == null) {
                rejuvenationTask = new RejuvenationTask(this, ageCameraResult, imagePath);
            }
            rejuvenationTask.setIndex(postFix);
        } else if (tab == DataSourceLogic.Tab.PASTANDPRESENT) {
            action = "ACTION_PREVIOUS_LIFE";
            if (faceDetectV4 == null) {
                requestFaceData(imagePath);
                return;
            }
            if (pastLifeTask == null) {
                pastLifeTask = new PastLifeTask(this, faceDetectV4, imagePath);
            }
            pastLifeTask.setIndex(postFix);
        } else if (tab == DataSourceLogic.Tab.AgeDetection) {
            action = "ACTION_AGING_SCANNER";
            if (faceRectBean == null) {
                requestFaceData(imagePath);
                return;
            }
            if (ageDetectTask == null) {
                ageDetectTask = new AgeDetectTask(this, faceRectBean, imagePath);
            }
            ageDetectTask.setIndex(postFix);
        } else if (tab == DataSourceLogic.Tab.BABYDetection) {
            // Baby prediction keeps the baby action that launched the screen and needs no face
            // request.
            if (currentAction.equals("ACTION_PREDICT_BABY_YOU")) {
                action = "ACTION_PREDICT_BABY_YOU";
            } else {
                action = "ACTION_PREDICT_BABY_PARTNER";
            }
            BabyInputBean babyInputBean = babyInput;
            if (futureBabyTask == null) {
                futureBabyTask = new FutureBabyTask(this, babyInputBean);
            }
            futureBabyTask.setIndex(postFix);
        } else if (tab == DataSourceLogic.Tab.AnimalDetection) {
            action = "ACTION_ANIMAL_PREDICT";
            if (commonFace == null) {
                requestFaceData(imagePath);
                return;
            }
            if (animalPredictTask == null) {
                animalPredictTask = new AnimalPredictTask(this, commonFace, imagePath, scale);
            }
            animalPredictTask.setIndex(postFix);
        } else if (tab == DataSourceLogic.Tab.ANIMALFACE) {
            action = "ACTION_ANIMAL_FACE";
            if (commonFace == null) {
                requestFaceData(imagePath);
                return;
            }
            if (animalFaceTask == null) {
                animalFaceTask = new AnimalFaceTask(this, commonFace, imagePath, scale);
            }
            animalFaceTask.setIndex(postFix);
        } else if (tab == DataSourceLogic.Tab.SEXCHANGE) {
            action = "ACTION_GENDER_SWITCH";
            if (faceDetectV4 == null) {
                requestFaceData(imagePath);
                return;
            }
            if (genderSwapTask == null) {
                genderSwapTask = new GenderSwapTask(this, faceDetectV4, imagePath);
            }
            genderSwapTask.setIndex(postFix);
        }

    }

    /**
     * scrollToPosition only brings the item into view; scrollToPositionWithOffset with 0 puts it
     * at the left edge. The cast relies on the LinearLayoutManager set in loadPageData.
     */
    public final void scrollRecyclerTo(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        if (recyclerView.getLayoutManager() != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Keeps the face only for aging and the two animal features, then re-shows the selected
     * template so loadTemplateImage passes its face request.
     */
    @Override
    public void onCommonFaceSelected(CommonFaceBean bean) {
        super.onCommonFaceSelected(bean);
        if (bean == null || !(action.equals("ACTION_AGE_CAMERA") || action.equals("ACTION_ANIMAL_PREDICT") || action.equals("ACTION_ANIMAL_FACE"))) {
            return;
        }
        commonFace = bean;
        int currentPos = templateAdapter.getSelectedPosition();
        if (currentPos >= 0) {
            showTemplateItem((DataSourceLogic.Item) templateAdapter.getItems().get(currentPos));
        }
    }

    /**
     * 获取人脸检测结果
     */
    @Override
    public void onFaceRectsDetected(List list) {
        // Used only for age detection: the raw list is wrapped in a FaceDetectRectBean and the
        // selected template is shown again.
        if (!action.equals("ACTION_AGING_SCANNER")) {
            return;
        }
        faceRectBean = new FaceDetectRectBean();
        faceRectBean.setList(list);
        int currentPos = templateAdapter.getSelectedPosition();
        if (currentPos >= 0) {
            showTemplateItem((DataSourceLogic.Item) templateAdapter.getItems().get(currentPos));
        }
    }

    /**
     * 获取人脸检测结果
     */
    @Override
    public void onFaceScanned(BaseFaceScanBean scanBean) {
        // Builds the bean the current feature waits for: rejuvenation gets an AgeCameraResultBean,
        // while gender swap and past life get gender and ethnicity. The selected template is
        // re-shown for any non-null scan.
        if (scanBean != null) {
            // These branches cast the scan to AgeCameraFaceBean, so the scan must be of that type.
            if (action.equals("ACTION_REJUVENATION_SHUTTER")) {
                ageCameraResult = AgeCameraResultFactory.create((AgeCameraFaceBean) scanBean, null);
                ageCameraResult.setType(9);
            } else if (action.equals("ACTION_GENDER_SWITCH") || action.equals("ACTION_PREVIOUS_LIFE")) {
                AgeCameraFaceBean faceScanBean = (AgeCameraFaceBean) scanBean;
                faceDetectV4 = new FaceDetectBeanV4();
                faceDetectV4.gender = faceScanBean.getGender();
                faceDetectV4.ethnicity = faceScanBean.getEthnicity();
            }
            int currentPos = templateAdapter.getSelectedPosition();
            if (currentPos >= 0) {
                showTemplateItem((DataSourceLogic.Item) templateAdapter.getItems().get(currentPos));
            }
        }
    }

    @Override
    public void onResultProgress(String progress, String data1) {

    }

    /**
     * 接受图片选的返回结果
     *
     * @param imageResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageHandlerResult(ImageResultEvent imageResultEvent) {
        // With a compare bitmap, the result goes to iv_user_pre and the compare bitmap to iv_user;
        // without one, the result goes to iv_user over the original in iv_user_pre. A null bitmap
        // only shows an error toast.
        load_view.setVisibility(View.GONE);
        iv_user_pre.setVisibility(View.VISIBLE);
        Bitmap bitmap = imageResultEvent.getBitmap();
        if (bitmap != null) {
            iv_user_pre.setAlpha(1.0f);
            iv_user_pre.setVisibility(View.VISIBLE);
            iv_user.setAlpha(1.0f);
            iv_user.setVisibility(View.GONE);
            ImageView imageView = imageResultEvent.getCompareBitmap() != null ? iv_user_pre : iv_user;
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageResultEvent.getMatrix() != null) {
                // A supplied matrix replaces CENTER_CROP, so the result is placed exactly as the
                // event gives it.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(imageResultEvent.getMatrix());
            }
            if (imageView == iv_user) {
                iv_user_pre.setImageBitmap(originalBitmap);
                // Rejuvenation, aging and gender swap reveal the result by crossfade unless
                // skipNextLoad skips it once; other features show the result view at once.
                if (!(action.equals("ACTION_REJUVENATION_SHUTTER") || action.equals("ACTION_AGE_CAMERA") || action.equals("ACTION_GENDER_SWITCH"))) {
                    iv_user.setVisibility(View.VISIBLE);
                } else {
                    if (!skipNextLoad) {
                        playProgressAnimation();
                    } else {
                        skipNextLoad = false;
                    }
                }
            } else {
                iv_user.setImageBitmap(imageResultEvent.getCompareBitmap());
                // With a compare bitmap, only animal predict uses the crossfade; the rest show
                // both views at once.
                if (action.equals("ACTION_ANIMAL_PREDICT")) {
                    if (!skipNextLoad) {
                        playProgressAnimation();
                    } else {
                        skipNextLoad = false;
                    }
                } else {
                    iv_user.setVisibility(View.VISIBLE);
                }
            }
            //年龄识别
            if (action.equals("ACTION_AGING_SCANNER")) {
                // Age detection shows only iv_user and overrides the visibility set above.
                iv_user_pre.setVisibility(View.GONE);
            }
        } else {
            showToast("结果出错了，请重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRejuvenationResultResponse(RejuvenationResultEvent event) {
        // A response is dropped when its task was never created.
        if (rejuvenationTask != null) {
            rejuvenationTask.setResponse(event.getMessage(), event.getCode());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPastLifeResultResponse(PastLifeResultEvent anaction) {
        PastAndPresentResponse response = anaction.getResponse();
        if (response != null && pastLifeTask != null) {
            pastLifeTask.setResponse(response);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnimalFaceResultResponse(AnimalFaceResultEvent dResultEvent) {
        if (animalFaceTask != null) {
            // A null response counts as failure; its message and code go to setError instead.
            if (dResultEvent.getResponse() != null) {
                animalFaceTask.setResponse(dResultEvent.getResponse());
            } else {
                animalFaceTask.setError(true, dResultEvent.getMessage(), dResultEvent.getCode());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnimalPredictResultResponse(AnimalPredictResultEvent animalPredictResultEvent) {
        if (animalPredictTask != null) {
            if (animalPredictResultEvent.getResponse() != null) {
                animalPredictTask.setResponse(animalPredictResultEvent.getResponse());
            } else {
                animalPredictTask.setError(true, animalPredictResultEvent.getMessage(), animalPredictResultEvent.getCode());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFutureBabyResultResponse(FutureBabyResultEvent futureBabyResultEvent) {
        if (futureBabyTask != null) {
            futureBabyTask.setResponse(futureBabyResultEvent.getResponse());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGenderSwapResultResponse(GenderSwapResultEvent dResultEvent) {
        if (genderSwapTask != null) {
            genderSwapTask.setResponse(dResultEvent.getResponse());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ageCameraTask != null) {
            ageCameraTask.cancel();
        }
        if (rejuvenationTask != null) {
            rejuvenationTask.cancel();
        }
        if (pastLifeTask != null) {
            pastLifeTask.cancel();
        }
        if (genderSwapTask != null) {
            genderSwapTask.cancel();
        }
        if (ageDetectTask != null) {
            ageDetectTask.cancel();
        }
        if (animalPredictTask != null) {
            animalPredictTask.cancel();
        }
        if (animalFaceTask != null) {
            animalFaceTask.cancel();
        }
        if (futureBabyTask != null) {
            futureBabyTask.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    @Override
    public void onSaveClick() {
        HairSaveActivity.startActivity(this, resultBeans.get(getShareResultName()), currentAction,
                from, statisticPrefix, getReportTypeName());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullScreenAdClose(FullScreenAdEvent fullScreenAdEvent) {
        if (action.equals("ACTION_REJUVENATION_SHUTTER") || action.equals("ACTION_AGE_CAMERA") || action.equals("ACTION_GENDER_SWITCH") || action.equals("ACTION_ANIMAL_PREDICT")) {
            if (iv_user_pre == null || iv_user == null || seek_bar_progress == null) {
                return;
            }
            playProgressAnimation();
        }
    }

    @Override
    public String getSaveEventName() {
        String action = currentAction == null ? this.action : currentAction;
        switch (action) {
            case "ACTION_AGE_CAMERA":
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER"://伴侣
                return "FilterResultSave";
            case "ACTION_ANIMAL_FACE":
                return "FilterResultSave";
            case "ACTION_GENDER_SWITCH": //转性别
            case "ACTION_REJUVENATION_SHUTTER":  // 童颜相机
            case "ACTION_PREVIOUS_LIFE":  //前世今生
            case "ACTION_ANIMAL_PREDICT"://动物识别
            case "ACTION_AGING_SCANNER":  //年龄识别
                return "CommonResultSave";
        }
        return "CommonResultSave";
    }

    @Override
    public String getShowEventName() {
        String action = currentAction == null ? this.action : currentAction;
        switch (action) {
            case "ACTION_AGE_CAMERA":
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER"://伴侣
                return "FilterResultShow";
            case "ACTION_ANIMAL_FACE":
                return "FilterResultShow";
            case "ACTION_GENDER_SWITCH": //转性别
            case "ACTION_REJUVENATION_SHUTTER":  // 童颜相机
            case "ACTION_PREVIOUS_LIFE":  //前世今生
            case "ACTION_ANIMAL_PREDICT"://动物识别
            case "ACTION_AGING_SCANNER":  //年龄识别
                return "CommonResultShow";
        }
        return "CommonResultShow";
    }

    @Override
    public String getReportTypeName() {
        String action = currentAction == null ? this.action : currentAction;
        switch (action) {
            case "ACTION_AGE_CAMERA":  // 变老
                return "Ageing";
            case "ACTION_REJUVENATION_SHUTTER":  // 童颜相机
                return "Rejuvenation";
            case "ACTION_ANIMAL_PREDICT"://动物识别
                return "AnimalPredict";
            case "ACTION_ANIMAL_FACE"://动物人脸
                return "AnimalFace";
            case "ACTION_GENDER_SWITCH":  //性别转化
                return "GenderSwap";
            case "ACTION_AGING_SCANNER":  //年龄识别
                return "AgeRecognition";
            case "ACTION_PREDICT_BABY_YOU"://宝宝预测。本人 伴侣
            case "ACTION_PREDICT_BABY_PARTNER"://伴侣
                return "FutureBaby";
            default:  //前世今生
                return "previousLife";
        }
    }

    @Override
    public String getShareEventName() {
        String action = currentAction == null ? this.action : currentAction;
        switch (action) {
            case "ACTION_AGE_CAMERA":
            case "ACTION_ANIMAL_FACE":
                return "FilterResultShare";
            case "ACTION_GENDER_SWITCH": //转性别
            case "ACTION_REJUVENATION_SHUTTER":  // 童颜相机
            case "ACTION_PREVIOUS_LIFE":  //前世今生
            case "ACTION_ANIMAL_PREDICT"://动物识别
            case "ACTION_AGING_SCANNER":  //年龄识别
            case "ACTION_PREDICT_BABY_YOU"://宝宝预测。本人 伴侣
            case "ACTION_PREDICT_BABY_PARTNER"://伴侣
                return "CommonResultShare";
        }
        return "CommonResultShare";
    }

    @Override
    public String getShareResultName() {
        return getResultName();
    }

    @Override
    public Bitmap getBitmapFromView() {
        Bitmap returnedBitmap = null;
        //Get the flContent
        View v = findViewById(R.id.hi);

        v.setDrawingCacheEnabled(true);

        //Build the cache for the layout
        v.buildDrawingCache();
        try {
            Bitmap b = v.getDrawingCache();
            if (b != null) {
                returnedBitmap = Bitmap.createBitmap(b, 0, 0, v.getWidth(), v.getHeight());
            }
        } catch (Exception e) {
        }
        //Destroy the cache
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return returnedBitmap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.a5;
    }

    @Override
    public String getAction() {
        return action;
    }

    /**
     * 按已解锁次数解除前面模板项的锁定，原图不计入
     *
     * @param initialize 是否初始化
     */
    public final void resetTabPositions(boolean initialize) {
        // Works on the template list of the current three tabs, against the shared unlockCount.
        List<DataSourceLogic.Item> templates = dataSourceLogic.getTemplates(currentTab, selectedTab, defaultTab);
        int count = BaseReportActivity.unlockCount;

        for (int i = 0; i < templates.size(); i++) {
            DataSourceLogic.Item item = templates.get(i);
            String name = item.params.get("name");
            if (name != null && name.equals("原图")) {
                // Each 原图 entry raises the limit by one, so it uses up no unlock: unlockCount 2
                // with 原图 at index 0 unlocks indices 1 and 2.
                count++;
                continue;
            }
            if (i < count) {
                item.locked = false;
                // Only a non-initializing call writes each unlock back through
                // updateTemplateState.
                if (!initialize) {
                    dataSourceLogic.updateTemplateState(currentTab, selectedTab, defaultTab, i, false, false);
                }
            }
        }
    }
}
