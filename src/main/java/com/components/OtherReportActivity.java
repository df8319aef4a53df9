/*
 * Shows one photo under a row of effect tabs and a row of templates, and runs the effect for the
 * chosen pair. The launch extras set the action, and that action decides the tab order. Picking a
 * tab rewrites the static actionType and rebuilds the template list. Picking a template calls
 * selectTab, which does one of four things: shows the original, shows the ad lock mask, asks for
 * face detection when the tab's face data is missing, or hands the template index to a helper
 * built on first use. Detection callbacks store their data and call selectTab again; typed result
 * events go back to the matching helper, and an ImageHandlerResultEvent carries the bitmap to
 * draw.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bf.rennetix.camera.R;
import com.gyf.immersionbar.ImmersionBar;
import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BaseFaceResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.FaceDetectRectBean;
import com.evvemex.camera.bean.face.OtherReportTempleBean;
import com.evvemex.camera.bean.face.ScanInfo;
import com.evvemex.camera.bean.response.PastAndPresentResponse;

import defaultpackage.AgeCameraProcessor;
import defaultpackage.AgeScannerHelper;
import defaultpackage.AnimalFaceHelper;
import defaultpackage.AnimalFaceResultEvent;
import defaultpackage.AnimalPredictHelper;
import defaultpackage.AnimalPredictResultEvent;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.FutureBabyHelper;
import defaultpackage.FutureBabyResultEvent;
import defaultpackage.GenderSwapHelper;
import defaultpackage.GenderSwapResultEvent;
import defaultpackage.ImageHandlerResultEvent;
import defaultpackage.PastLifeHelper;
import defaultpackage.PastLifeResultEvent;
import defaultpackage.RejuvenationHelper;
import defaultpackage.RejuvenationResultEvent;
import defaultpackage.ReportTabAdapter;
import defaultpackage.ReportTemplateAdapter;
import defaultpackage.DelayedTask;
import defaultpackage.ResultFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Face data for each effect lives in its own field, and each helper is built on first use and kept
 * until onDestroy, so switching templates inside one tab reuses both.
 */
public class OtherReportActivity extends BaseReportActivity<BaseFaceResultBean> {

    @BindView(R.id.v4)
    RecyclerView rvTemplate;

    @BindView(R.id.ts)
    RecyclerView rvTab;

    /**
     * This view, mGPUImageView and mDecorationView are passed only to AgeCameraProcessor; the
     * other helpers do not receive them.
     */
    @BindView(R.id.ra)
    SurfaceView mModelView;

    @BindView(R.id.i8)
    AdjustGPUImageView mGPUImageView;

    @BindView(R.id.sf)
    OldifyDecorationContainer mDecorationView;

    @BindView(R.id.m3)
    View mLoadingView;

    @BindView(R.id.p_)
    ReportMaskLayout mReportMaskLayout;

    /**
     * Overlay drawn over the result when an event carries a foreground bitmap; it is hidden
     * otherwise and whenever the original is shown.
     */
    @BindView(R.id.gk)
    ImageView foregroundImageView;

    @BindView(R.id.sh)
    ImageView mOriginalImageView;

    /**
     * The selected title id of this adapter drives both the template list built in
     * initTemplateList and the switch in selectTab, so the two must agree on the same string ids.
     */
    private ReportTabAdapter tabAdapter;
    private ReportTemplateAdapter templateAdapter;
    /**
     * Path of the photo being edited, taken from the first entry of the inherited scan info list;
     * every helper and every detectFace call works on this path.
     */
    private String imagePath;
    /**
     * Launch action, kept unchanged while actionType follows the selected tab; initTemplateList
     * reads it to tell the two baby actions apart.
     */
    private String actionName;
    private String fromSource;

    /**
     * originalBitmap is decoded once by loadOriginalImage. processedBitmap holds the latest effect
     * output, or the original again after template 0 is chosen, and getShareBitmap falls back to
     * originalBitmap while it is null.
     */
    private Bitmap originalBitmap;
    private Bitmap processedBitmap;

    /**
     * Cached detection results, each null until its callback stores it; while the one a tab needs
     * is null, selectTab calls detectFace instead of applying a template.
     */
    private CommonFaceBean commonFaceBean;
    private ScanInfo babyInput;
    private FaceDetectRectBean agingScanBean;
    private FaceDetectBeanV4 faceDetectBean;
    private AgeCameraResultBean ageCameraResult;
    private RejuvenationHelper ageCameraHelper; // 返老
    private FutureBabyHelper babyHelper; // 预测宝宝
    private AgeScannerHelper agingScanHelper; // 年龄识别
    private AgeCameraProcessor imageProcessor; // 图片处理
    private PastLifeHelper pastLifeHelper; // 前世今生
    private GenderSwapHelper genderHelper; // 性别转换
    private AnimalPredictHelper animalPredictHelper; // 动物预测
    private AnimalFaceHelper animalFaceHelper; // 动物脸

    /**
     * Static, so the value is shared by every instance and outlives the activity. It is set from
     * the launch extra and then overwritten by initTemplateList whenever a tab's templates are
     * built, so the statistic and event names below follow the current tab.
     */
    public static String actionType;
    private String getImagePath;

    /**
     * Index in the template list, where 0 is the original photo and effects start at 1; the
     * detection callbacks and the ad reward replay it through selectTab.
     */
    private int selectedIndex; // 当前选中的模板
    /**
     * Set only after a reward ad task runs and never cleared, so one ad unlocks every template for
     * the rest of this activity's life.
     */
    private boolean watchAdPending; // 为true时不再锁定模板
    /**
     * Face size ratio from the launch extra, 1 when the extra is absent; only the two animal
     * helpers receive it.
     */
    private float scale;

    /**
     * @param statisticName 用于统计
     * @param lockFun       是否锁定功能
     */
    public static void startActivity(Activity activity, BaseFaceResultBean resultBean, BaseFaceScanBean scanBean,
                                     ScanInfo info, int requestCode, String action, String fromSource, String
                                                 statisticName, boolean lockFun, float scale) {
        // Full launch: carries the result and scan beans, the face scale, the action, the source,
        // the statistic prefix and the lock flag, and starts with startActivityForResult under the
        // caller's requestCode.
        Intent intent = new Intent(activity, OtherReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_COMMON", scanBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", info);
        intent.putExtra("EXTRA_KEY_SCALE", scale);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", fromSource);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticName);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Activity activity, ScanInfo resultBean, ScanInfo info,
                                     int requestCode, String action, String fromSource, String
                                             statisticName, boolean lockFun) {
        // Baby launch: the first ScanInfo goes under the baby key and becomes babyInput, and no
        // scale is sent, so readIntentExtras falls back to 1.
        Intent intent = new Intent(activity, OtherReportActivity.class);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", info);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", fromSource);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticName);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_KEY_BABY", resultBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Tab titles in display order, with the launched action's own tab first and two others after
     * it; initTabList selects tab 0, so the launch action's tab is the one selected first. An
     * empty actionType throws, and an unlisted action gives an empty list.
     */
    private List<Integer> getTabTitles() {
        List<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(actionType)) {
            throw new NullPointerException("mAction must not be null!");
        }
        switch (actionType) {
            case "ACTION_AGE_CAMERA":
                list.add(R.string.aw); // age camera
                list.add(R.string.oi);
                list.add(R.string.ja);
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                list.add(R.string.oi);
                list.add(R.string.aw);
                list.add(R.string.ja);
                break;
            case "ACTION_PREVIOUS_LIFE":
                list.add(R.string.ja);
                list.add(R.string.oi);
                list.add(R.string.aw);
                break;
            case "ACTION_ANIMAL_PREDICT":
                list.add(R.string.bk);
                list.add(R.string.oi);
                list.add(R.string.aw);
                break;
            case "ACTION_ANIMAL_FACE":
                list.add(R.string.bi);
                list.add(R.string.oi);
                list.add(R.string.aw);
                break;
            case "ACTION_GENDER_SWITCH":
                list.add(R.string.f0);
                list.add(R.string.oi);
                list.add(R.string.aw);
                break;
            // Both baby actions share one tab; initTemplateList recovers which one was launched
            // from actionName.
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                list.add(R.string.ex);
                list.add(R.string.oi);
                list.add(R.string.aw);
                break;
            case "ACTION_AGING_SCANNER":
                list.add(R.string.b2); // age scanner
                list.add(R.string.oi);
                list.add(R.string.aw);
                break;
            default:
                break;
        }
        return list;
    }

    @Override
    protected int getReportType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.am;
    }

    /**
     * Horizontal tab strip; every tab click rebuilds the template list, which also moves
     * actionType to that tab's action.
     */
    private void initTabList() {
        rvTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new ReportTabAdapter(getTabTitles());
        rvTab.setAdapter(tabAdapter);
        // 回调点击处理
        tabAdapter.setOnTabClickListener(new ReportTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                refreshTemplates();
            }
        });
        // 默认选择第一个
        tabAdapter.selectTab(0);
    }

    /**
     * A selected title of 0 is treated as no tab selected, and the current template list is left
     * as it is.
     */
    private void refreshTemplates() {
        if (tabAdapter.getSelectedTitle() == 0) {
            return;
        }
        // 优先加载好模板图片，设置原图到Adapter中
        initTemplateList();
    }

    /**
     * Builds the template list for the selected tab. Entry 0 is always the untouched photo, so
     * entry n maps to function n-1 in the lock check of selectTab. The method also rewrites
     * actionType to the tab's action and asks the adapter to select entry 1. Example: the
     * R.string.oi tab gives four entries and sets actionType to ACTION_REJUVENATION_SHUTTER.
     */
    private void initTemplateList() {
        List<OtherReportTempleBean> list = new ArrayList<>();
        // 先加一个原图，无须加载对应模板
        list.add(new OtherReportTempleBean(R.drawable.pd, "原图"));
        // Checked before the switch, although the switch itself keys on the selected tab title
        // rather than on actionType.
        if (TextUtils.isEmpty(actionType)) {
            throw new NullPointerException("mAction must not be null!");
        }
        switch (tabAdapter.getSelectedTitle()) {
            case R.string.aw: // age camera
                actionType = "ACTION_AGE_CAMERA";
                list.add(new OtherReportTempleBean(R.drawable.m0, "50岁"));
                list.add(new OtherReportTempleBean(R.drawable.m1, "60岁"));
                list.add(new OtherReportTempleBean(R.drawable.m2, "80岁"));
                break;

            case R.string.oi:
                actionType = "ACTION_REJUVENATION_SHUTTER";
                list.add(new OtherReportTempleBean(R.drawable.r2, "3岁的我"));
                list.add(new OtherReportTempleBean(R.drawable.r0, "10岁的我"));
                list.add(new OtherReportTempleBean(R.drawable.r1, "20岁的我"));
                break;

            case R.string.ja:
                actionType = "ACTION_PREVIOUS_LIFE";
                list.add(new OtherReportTempleBean(R.drawable.rs, "前世的我"));
                list.add(new OtherReportTempleBean(R.drawable.ua, "唐朝的我"));
                list.add(new OtherReportTempleBean(R.drawable.qj, "汉朝的我"));
                break;

            case R.string.bk:
                actionType = "ACTION_ANIMAL_PREDICT";
                list.add(new OtherReportTempleBean(R.drawable.pu, "狗头的我"));
                list.add(new OtherReportTempleBean(R.drawable.pu, "狗头的我"));
                list.add(new OtherReportTempleBean(R.drawable.pu, "狗头的我"));
                list.add(new OtherReportTempleBean(R.drawable.pu, "狗头的我"));
                break;

            case R.string.ex:
                // actionName holds the launch action, so whichever baby action opened the screen
                // is restored here even after other tabs have changed actionType.
                if (actionName.equals("ACTION_PREDICT_BABY_YOU")) {
                    actionType = "ACTION_PREDICT_BABY_YOU";
                } else {
                    actionType = "ACTION_PREDICT_BABY_PARTNER";
                }
                list.add(new OtherReportTempleBean(R.drawable.t4, "3岁的我"));
                list.add(new OtherReportTempleBean(R.drawable.t5, "10岁的我"));
                break;

            case R.string.f0:
                actionType = "ACTION_GENDER_SWITCH";
                list.add(new OtherReportTempleBean(R.drawable.t4, "3岁的我"));
                list.add(new OtherReportTempleBean(R.drawable.t5, "10岁的我"));
                break;


            case R.string.bi:
                actionType = "ACTION_ANIMAL_FACE";
                list.add(new OtherReportTempleBean(R.drawable.kj, "前世的我"));
                list.add(new OtherReportTempleBean(R.drawable.wp, "唐朝的我"));
                list.add(new OtherReportTempleBean(R.drawable.l3, "汉朝的我"));
                list.add(new OtherReportTempleBean(R.drawable.wx, "汉朝的我"));
                break;

            case R.string.b2: // age scanner
                actionType = "ACTION_AGING_SCANNER";
                list.add(new OtherReportTempleBean(R.drawable.t4, "3岁的我"));
                list.add(new OtherReportTempleBean(R.drawable.t5, "10岁的我"));
                break;
        }
        // templateAdapter is created in initTemplateRecycler, so that must run before any tab is
        // selected; initData keeps that order.
        if (templateAdapter == null) {
            throw new NullPointerException("templeAdapter must not be null!");
        }
        templateAdapter.setImagePath(imagePath);
        templateAdapter.setData(list);
        templateAdapter.selectTemplate(1);
    }

    /**
     * Template clicks go to selectTab with the adapter position, which is the index used by the
     * lock check and passed to every helper's applyTemplate.
     */
    private void initTemplateRecycler() {
        rvTemplate.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        templateAdapter = new ReportTemplateAdapter();
        rvTemplate.setAdapter(templateAdapter);
        templateAdapter.setOnTemplateClickListener(new ReportTemplateAdapter.OnTemplateClickListener() {
            @Override
            public void onTemplateClick(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * The unlock button shows the loading view and starts a reward ad; when the ad's task runs it
     * lifts all locks and replays the template that was blocked. The mask also gets statistics
     * from the launch source and the current action, and a blur source decoded again from the
     * photo file.
     */
    private void initWatchAdMask() {
        mReportMaskLayout.setWatchAdBtnOnClickListener(v -> {
            setLoadingVisible(true);
            watchRewardAd(new DelayedTask(1) {
                @Override
                public void run() {
                    watchAdPending = true;
                    selectTab(selectedIndex);
                }
            });
        });
        mReportMaskLayout.bindStatistic(fromSource, getStatisticName());
        mReportMaskLayout.setBlurBitmap(BitmapFactory.decodeFile(imagePath));
    }

    @Override
    public void initData() {
        // Order matters: the extras set the actionType and imagePath that the tab titles, template
        // list and mask need, and templateAdapter must exist before initTabList selects a tab.
        super.initData();
        ImmersionBar.with(this)
                .statusBarView(R.id.xn)
                .init();
        readIntentExtras();
        initTemplateRecycler();
        initTabList();
        initWatchAdMask();
        loadOriginalImage();
    }

    @Override
    public String getTitleText() {
        // The title follows the selected tab's string; with no tab selected the id is 0, which
        // getString rejects with Resources.NotFoundException.
        return getResources().getString(tabAdapter.getSelectedTitle());
    }


    @Override
    protected void onCommonFaceReady(CommonFaceBean bean) {
        // Stores the shared face bean only when the current action is one of the three that use
        // it, then replays the stored template index so the selectTab call that was waiting can
        // apply it; a null bean changes nothing here.
        super.onCommonFaceReady(bean);
        if (bean != null) {
            if (actionType.equals("ACTION_AGE_CAMERA")
                    || actionType.equals("ACTION_ANIMAL_PREDICT") ||
                    actionType.equals("ACTION_ANIMAL_FACE")) {
                commonFaceBean = bean;
                selectTab(selectedIndex);
            }
        }
    }

    @Override
    public void onFaceScanned(BaseFaceScanBean scanBean) {
        // Casts to AgeCameraFaceBean without a check. Rejuvenation wraps the bean in a result
        // object, while gender swap and past life keep only its gender and ethnicity in a new
        // FaceDetectBeanV4. Any non-null bean then replays selectTab, whatever the action.
        if (scanBean != null) {
            if (actionType.equals("ACTION_REJUVENATION_SHUTTER")) {
                ageCameraResult = ResultFactory.create(
                        (AgeCameraFaceBean) scanBean, null);
                ageCameraResult.setType(9);
            } else if (actionType.equals("ACTION_GENDER_SWITCH")
                    || actionType.equals("ACTION_PREVIOUS_LIFE")) {
                AgeCameraFaceBean bean = (AgeCameraFaceBean) scanBean;
                faceDetectBean = new FaceDetectBeanV4();
                faceDetectBean.gender = bean.getGender();
                faceDetectBean.ethnicity = bean.getEthnicity();
            }
            selectTab(selectedIndex);
        }
    }

    @Override
    public void onDetectResult(List scanList) {
        // Only the age scanner uses the raw detection list; it is wrapped in a FaceDetectRectBean
        // and the stored template is replayed, and other actions ignore the call.
        if (actionType.equals("ACTION_AGING_SCANNER")) {
            agingScanBean = new FaceDetectRectBean();
            agingScanBean.setList(scanList);
            selectTab(selectedIndex);
        }
    }

    @Override
    public void onFacesDetected(List list) {
        super.onFacesDetected(list);
    }

    /**
     * Decodes the photo only on the first call. Later calls come from choosing template 0 and
     * reset processedBitmap to the original, so save and share use the untouched photo. Either way
     * the foreground overlay and the lock mask are hidden.
     */
    private void loadOriginalImage() {
        if (originalBitmap == null) {
            originalBitmap = BitmapFactory.decodeFile(imagePath);
        } else {
            processedBitmap = originalBitmap; // 点击保存时，用最初图
        }
        mOriginalImageView.setImageBitmap(originalBitmap);
        mOriginalImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setViewVisible(foregroundImageView, false);
        setViewVisible(mReportMaskLayout, false);
    }

    @Override
    protected Bitmap getShareBitmap() {
        // Until an effect has produced output, processedBitmap is null and sharing uses the
        // original.
        return processedBitmap == null ? originalBitmap : processedBitmap;
    }

    @Override
    protected String getActionName() {
        return actionType;
    }

    @OnClick(R.id.t9)
    @Override
    protected void onBackClick() {
        finish();
    }

    @OnClick(2131296696)
    public void onSaveClick() {
        // A save click is ignored while the loading view is visible, so saving cannot start while
        // an effect is still running.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        saveResult();
    }

    public void onStringsReady(String humanString, String title) {

    }

    @Override
    public String getStatisticName() {
        // Maps the current action, which tracks the selected tab, to its statistic name; a null or
        // unlisted action falls back to the ageing name.
        if (actionType != null) {
            switch (actionType) {
                case "ACTION_AGE_CAMERA":
                    return "Ageing";
                case "ACTION_REJUVENATION_SHUTTER":
                    return "Rejuvenation";
                case "ACTION_PREVIOUS_LIFE":
                    return "previousLife";
                case "ACTION_ANIMAL_PREDICT":
                    return "AnimalPredict";
                case "ACTION_ANIMAL_FACE":
                    return "AnimalFace";
                case "ACTION_GENDER_SWITCH":
                    return "GenderSwap";
                case "ACTION_PREDICT_BABY_YOU":
                case "ACTION_PREDICT_BABY_PARTNER":
                    return "FutureBaby";
                case "ACTION_AGING_SCANNER":
                    return "AgeRecognition";
            }
        }
        return "Ageing";
    }

    @Override
    protected String getShowEventName() {
        // Splits the actions between two show events; a null or unlisted action counts as a filter
        // result.
        if (actionType != null) {
            switch (actionType) {
                case "ACTION_AGE_CAMERA":
                case "ACTION_ANIMAL_FACE":
                case "ACTION_PREDICT_BABY_YOU":
                case "ACTION_PREDICT_BABY_PARTNER":
                    return "FilterResultShow";
                case "ACTION_REJUVENATION_SHUTTER":
                case "ACTION_PREVIOUS_LIFE":
                case "ACTION_ANIMAL_PREDICT":
                case "ACTION_GENDER_SWITCH":
                case "ACTION_AGING_SCANNER":
                    return "CommonResultShow";
            }
        }
        return "FilterResultShow";
    }

    @Override
    protected String getShareEventName() {
        // Unlike the show and save events, the baby actions report a common share here rather than
        // a filter share.
        if (actionType != null) {
            switch (actionType) {
                case "ACTION_AGE_CAMERA":
                case "ACTION_ANIMAL_FACE":
                    return "FilterResultShare";
                case "ACTION_REJUVENATION_SHUTTER":
                case "ACTION_PREVIOUS_LIFE":
                case "ACTION_ANIMAL_PREDICT":
                case "ACTION_GENDER_SWITCH":
                case "ACTION_PREDICT_BABY_YOU":
                case "ACTION_PREDICT_BABY_PARTNER":
                case "ACTION_AGING_SCANNER":
                    return "CommonResultShare";
            }
        }
        return "FilterResultShare";
    }

    @Override
    protected String getSaveEventName() {
        // Uses the same grouping as getShowEventName, with the same filter default for a null or
        // unlisted action.
        if (actionType != null) {
            switch (actionType) {
                case "ACTION_AGE_CAMERA":
                case "ACTION_ANIMAL_FACE":
                case "ACTION_PREDICT_BABY_YOU":
                case "ACTION_PREDICT_BABY_PARTNER":
                    return "FilterResultSave";
                case "ACTION_REJUVENATION_SHUTTER":
                case "ACTION_PREVIOUS_LIFE":
                case "ACTION_ANIMAL_PREDICT":
                case "ACTION_GENDER_SWITCH":
                case "ACTION_AGING_SCANNER":
                    return "CommonResultSave";
            }
        }
        return "FilterResultSave";
    }


    @Override
    protected String getFunctionName() {
        // A null or unlisted action defers to the base class name instead of a fixed default.
        if (actionType != null) {
            switch (actionType) {
                case "ACTION_AGE_CAMERA":
                    return "aging";
                case "ACTION_REJUVENATION_SHUTTER":
                    return "youngface";
                case "ACTION_PREVIOUS_LIFE":
                    return "Pastlife";
                case "ACTION_ANIMAL_PREDICT":
                    return "AnimalPredict";
                case "ACTION_ANIMAL_FACE":
                    return "AnimalFace";
                case "ACTION_GENDER_SWITCH":
                    return "gender";
                case "ACTION_PREDICT_BABY_YOU":
                case "ACTION_PREDICT_BABY_PARTNER":
                    return "futurebaby";
                case "ACTION_AGING_SCANNER":
                    return "AgeRecognition";
            }
        }
        return super.getFunctionName();
    }

    @Override
    protected void showSavedState() {
        // The saved result goes on to the share chooser.
        shareResult();
    }

    /**
     * 根据模板列表的Index选中tab
     */
    private void selectTab(int position) {
        // Stored before any branch so the detection callbacks and the ad reward can replay the
        // same template later.
        selectedIndex = position;
        if (position == 0) {
            loadOriginalImage();
            return;
        }
        // Template n is checked as function n-1 because entry 0 is the original; while locked, the
        // mask stays up and no loading view is shown.
        if (!watchAdPending) {
            if (isFunctionLocked(position - 1)) {
                // 锁定
                setViewVisible(mReportMaskLayout, true);
                mReportMaskLayout.showMask();
                return;
            }
        }
        // The loading view stays up until imageHandlerResult or onLoadResult hides it.
        setLoadingVisible(true);
        // Each branch needs the face data its helper takes; if that data is missing it calls
        // detectFace and waits for a callback to store it and call selectTab again. A helper is
        // built once with the data present at that time and reused for later templates.
        switch (tabAdapter.getSelectedTitle()) {
            case R.string.aw: // age camera

                if (commonFaceBean == null) {
                    // 重新识别人脸
                    detectFace(imagePath);
                } else {
                    if (imageProcessor == null) {
                        imageProcessor = new AgeCameraProcessor(this, commonFaceBean, imagePath,
                                actionType, fromSource, mModelView, mGPUImageView, mDecorationView);
                    }
                    imageProcessor.applyTemplate(position);
                }
                break;

            case R.string.oi:
                if (ageCameraResult == null) {
                    // 重新获取
                    detectFace(imagePath);
                } else {
                    if (ageCameraHelper == null) {
                        ageCameraHelper = new RejuvenationHelper(this, ageCameraResult, imagePath);
                    }
                    ageCameraHelper.applyTemplate(position);
                }
                break;

            case R.string.ja:
                if (faceDetectBean == null) {
                    // 重新获取
                    detectFace(imagePath);
                } else {
                    if (pastLifeHelper == null) {
                        pastLifeHelper = new PastLifeHelper(this, faceDetectBean, imagePath);
                    }
                    pastLifeHelper.applyTemplate(position);
                }
                break;

            case R.string.f0:
                if (faceDetectBean == null) {
                    // 重新获取
                    detectFace(imagePath);
                } else {
                    if (genderHelper == null) {
                        genderHelper = new GenderSwapHelper(this, faceDetectBean, imagePath);
                    }
                    genderHelper.applyTemplate(position);
                }
                break;

            case R.string.bi:
                if (commonFaceBean == null) {
                    // 重新识别人脸
                    detectFace(imagePath);
                } else {
                    if (animalFaceHelper == null) {
                        animalFaceHelper = new AnimalFaceHelper(this, commonFaceBean, imagePath, scale);
                    }
                    animalFaceHelper.applyTemplate(position);
                }
                break;

            case R.string.bk:
                if (commonFaceBean == null) {
                    // 重新识别人脸
                    detectFace(imagePath);
                } else {
                    if (animalPredictHelper == null) {
                        animalPredictHelper = new AnimalPredictHelper(this, commonFaceBean, imagePath, scale);
                    }
                    animalPredictHelper.applyTemplate(position);
                }
                break;

            case R.string.b2: // age scanner
                if (agingScanBean == null) {
                    // 重新识别人脸
                    detectFace(imagePath);
                } else {
                    if (agingScanHelper == null) {
                        agingScanHelper = new AgeScannerHelper(this, agingScanBean, imagePath);
                    }
                    agingScanHelper.applyTemplate(position);
                }
                break;

            case R.string.ex: // 预测宝宝
                // The baby tab skips the face-data check and builds its helper from babyInput as
                // read at launch, which the full startActivity overload does not send.
                ScanInfo babyInputBean = babyInput;
                if (babyHelper == null) {
                    babyHelper = new FutureBabyHelper(this, babyInputBean);
                }
                babyHelper.applyTemplate(position);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageHandlerResult(ImageHandlerResultEvent response) {
        setLoadingVisible(false);
        if (mReportMaskLayout.getVisibility() == View.VISIBLE) {
            setViewVisible(mReportMaskLayout, false);
        }

        processedBitmap = response.getResultBitmap();
        if (processedBitmap != null) {
            mOriginalImageView.setImageBitmap(processedBitmap);
            mOriginalImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 如果有MATRIX矩阵，那就说明是被缩放了
            if (response.getMatrix() != null) {
                mOriginalImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mOriginalImageView.setImageMatrix(response.getMatrix());
            }
        }
        // 根据前景，调整图片

        Bitmap frontBitmap = response.getForegroundBitmap();
        if (frontBitmap != null) {
            foregroundImageView.setImageBitmap(frontBitmap);
            foregroundImageView.setVisibility(View.VISIBLE);
        } else {
            foregroundImageView.setVisibility(View.GONE);
        }
        if (response.getResultBitmap() == null) { // 如果得到的是空，则提示错误
            showToast("结果为空，请重试");
        }
    }


    /**
     * 预测宝宝
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFutureBabyResultResponse(FutureBabyResultEvent response) {
        // Typed result events go to the helper for their effect and are dropped if that helper was
        // never built.
        if (babyHelper != null) {
            babyHelper.onResult(response.getResult());
        }
    }

    /**
     * 性别转换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGenderSwapResultResponse(GenderSwapResultEvent response) {
        if (genderHelper != null) {
            genderHelper.onResult(response.getResult());
        }
    }

    /**
     * 前世今生
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPastLifeResultResponse(PastLifeResultEvent response) {
        // A null past-life response is dropped without any failure callback.
        PastAndPresentResponse presentResponse = response.getResponse();
        if (presentResponse != null) {
            if (pastLifeHelper != null) {
                pastLifeHelper.onResult(presentResponse);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRejuvenationResultResponse(RejuvenationResultEvent response) {
        if (ageCameraHelper != null) {
            // Both the result and the status go to the helper, which handles success and failure
            // itself.
            ageCameraHelper.onResult(response.getResult(), response.getStatus());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnimalFaceResultResponse(AnimalFaceResultEvent response) {
        if (animalFaceHelper != null) {
            // A null result is always reported to the helper as a failure, with the event's status
            // and message.
            if (response.getResult() != null) { // 成功得到结果
                animalFaceHelper.onResult(response.getResult());
            } else {
                animalFaceHelper.onFailed(true,
                        response.getStatus(), response.getMessage());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnimalPredictResultResponse(AnimalPredictResultEvent response) {
        if (animalPredictHelper != null) {
            if (response.getResult() != null) { // 成功得到结果
                animalPredictHelper.onResult(response.getResult());
            } else {
                // A null result with status 0 is dropped silently; any other status is reported to
                // the helper as a failure.
                if (response.getStatus() != 0) {
                    animalPredictHelper.onFailed(true,
                            response.getStatus(), response.getMessage());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases each helper that selectTab built; helpers still null were never created and
        // need no release.
        super.onDestroy();
        if (imageProcessor != null) {
            imageProcessor.release();
        }
        if (ageCameraHelper != null) {
            ageCameraHelper.release();
        }
        if (pastLifeHelper != null) {
            pastLifeHelper.release();
        }
        if (genderHelper != null) {
            genderHelper.release();
        }
        if (agingScanHelper != null) {
            agingScanHelper.release();
        }
        if (animalPredictHelper != null) {
            animalPredictHelper.release();
        }
        if (animalFaceHelper != null) {
            animalFaceHelper.release();
        }
        if (babyHelper != null) {
            babyHelper.release();
        }
    }

    private void setLoadingVisible(boolean visible) {
        // Keeps the inherited isLoading flag in step with the loading view; the null check covers
        // calls made when the view is not bound.
        isLoading = visible;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLoadResult(boolean isLoading) {
        super.onLoadResult(isLoading);
        setLoadingVisible(false);
    }

    private void readIntentExtras() {
        // 任务类型
        actionType = getIntent().getStringExtra("EXTRA_ACTION");
        actionName = actionType;
        // 数据来源
        fromSource = getIntent().getStringExtra("EXTRA_FROM");
        // 但至少有一张图片，先默认取第一张
        imagePath = scanInfo.getImgList().get(0);
        // 人脸参数
        BaseFaceScanBean scanBean = getIntent().getParcelableExtra("EXTRA_KEY_COMMON");
        babyInput = getIntent().getParcelableExtra("EXTRA_KEY_BABY");
        // 人脸大小比例
        scale = getIntent().getFloatExtra("EXTRA_KEY_SCALE", 1f);

    }

    @Override
    public String getImageKey() {
        // Uses getImagePath when it is set, otherwise the selected tab's title, so the key changes
        // with the tab.
        if (TextUtils.isEmpty(getImagePath)) {
            return getTitleText();
        } else {
            return getImagePath;
        }
    }

}
