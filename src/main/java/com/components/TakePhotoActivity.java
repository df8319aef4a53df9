/*
 * Runs a camera capture screen: it shows a beautified live preview in a TextureView, lets the user
 * take a picture or pick one from the gallery, and passes the resulting image path to a feature
 * screen chosen by the launch action. The static start methods put the action, source, analytics
 * prefix and flags into the intent. initData parses them, sizes the face-scan overlay from screen
 * metrics, builds BeautyParams and the CameraPresenter, and defers the first preview to an idle
 * callback. onResume and onPause resume and pause the presenter and the light-sensor listener, and
 * onDestroy releases the accelerometer, animators and camera. The action string is shared state
 * that the code reads throughout to pick titles, analytics names, layouts and the next screen.
 */
package com.components;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cgfay.camera.model.AspectRatio;
import com.evvemex.base.utils.Accelerometer;
import com.evvemex.camera.R;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.AdConfig;
import defaultpackage.AdController;
import defaultpackage.AdEventCallbacks;
import defaultpackage.AdInstanceFactory;
import defaultpackage.AppPreferences;
import defaultpackage.Analytics;
import defaultpackage.BasePresenter;
import defaultpackage.BeautyParams;
import defaultpackage.BitmapCallback;
import defaultpackage.CameraPresenter;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.EventBusManager;
import defaultpackage.FaceScanManager;
import defaultpackage.PathHolder;
import defaultpackage.PermissionFlow;
import defaultpackage.PermissionHelper;
import defaultpackage.PhotoPreviewModule;
import defaultpackage.PhotoStorage;
import defaultpackage.PreferenceHelper;
import defaultpackage.SeniorDialogPermissionEvent;
import defaultpackage.StringCallbacks;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ToastUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The seek bar listener drives skin smoothing. Through the StringCallbacks interface a captured
 * image path arrives in showMessage, and onFinish pauses the camera.
 */
public class TakePhotoActivity extends BaseMvpActivity implements SeekBar.OnSeekBarChangeListener, StringCallbacks.Callback, AdEventCallbacks.AdEventCallback {
    private PhotoPreviewModule previewModule;
    private PermissionFlow userChecker;
    /**
     * Launch action such as ACTION_MATTING, set by parseIntent. Many methods call action.equals or
     * switch on it, so it must be non-null before initData, onResume or exitPage run.
     */
    private String action;
    /**
     * Entry source from EXTRA_FROM. It is attached to analytics events and forwarded to the next
     * screen.
     */
    private String fromSource;
    /**
     * Prefix prepended to analytics event names: "Baby" turns "TakePhoto" into "BabyTakePhoto".
     * startFromAction takes it from the caller, and the other start methods derive it with
     * getStatisticPrefix.
     */
    private String statisticPrefix;
    /**
     * True when launched through startFromAction with fromCamera set. It selects the AllShoot
     * analytics events instead of the SingleShoot ones, and the generic titles in updateTitle.
     */
    private boolean isFromCamera;
    /**
     * Static, so every instance of this activity shares it. initData replaces it, and onDestroy
     * stops it and sets it to null.
     */
    private static Accelerometer accelerometer;
    /**
     * Set to true at the end of initData and cleared once the idle handler has run.
     */
    private boolean isPreviewPending;
    private CameraPresenter cameraPresenter;
    private BeautyParams beautyParams;
    @BindView(R.id.layout_top_panel)
    View topPannel;
    @BindView(R.id.camera_preview)
    TextureView mCameraPreview;
    @BindView(R.id.user_txt)
    TextView mTvUserTxt;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.light_tip)
    TextView mFrameLightTip;
    @BindView(R.id.icon_take_photo)
    ImageView mBtnTakePhoto;
    @BindView(R.id.icon_flash)
    ImageView mBtnFlash;
    @BindView(R.id.pure_mask)
    View mPureMask;
    @BindView(R.id.face_dashed_cross)
    ImageView mDashedCross;
    @BindView(R.id.camera_bg)
    View mCameraBg;
    @BindView(R.id.layout_face_scan)
    RelativeLayout mLayoutFaceScan;
    @BindView(R.id.layout_face_scan_top)
    RelativeLayout mLayoutFaceScanTop;
    @BindView(R.id.layout_face_scan_left)
    RelativeLayout mLayoutFaceScanLeft;
    @BindView(R.id.layout_face_scan_right)
    RelativeLayout mLayoutFaceScanRight;
    @BindView(R.id.face_mask_view)
    ImageView mMaskView;
    @BindView(R.id.icon_reverse_camera)
    ImageView mBtnReverseCamera;
    @BindView(R.id.icon_gallery)
    ImageView mBtnGallery;
    /**
     * Pixel size of the face-scan frame, computed in layoutViews and reused by computeFaceRect.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Height of the area above the face-scan frame, in pixels, computed in layoutViews.
     */
    private int faceScanTopOffset;
    /**
     * Time in milliseconds of the last accepted camera switch, used for the 500 ms debounce in
     * onViewClick.
     */
    private long lastShutterTime;
    private boolean disableRetainDialog;
    /**
     * Screen rectangle of the face-scan frame, rebuilt by computeFaceRect on every layoutViews
     * call.
     */
    private Rect faceScanRect;

    @BindView(R.id.seekbar_beauty)
    SeekBar seekBarBeauty;
    @BindView(R.id.container_line)
    View containerLine;
    @BindView(R.id.container_group)
    View containerGroup;
    @BindView(R.id.tv_single)
    TextView tvSigle;
    @BindView(R.id.view_single_line)
    View singleLine;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.view_group_line)
    View groupLine;
    @BindView(R.id.icon_back)
    ImageView mBtnBack;
    @BindView(com.money.xy.R.id.iv_loading)
    View mLoadingView;

    /**
     * Tab colours for single and group mode. initData sets them only for the two baby-prediction
     * actions; otherwise they keep the int default of 0.
     */
    private int accentColor;
    private int unselectedTextColor;
    private int unselectedLineColor;
    /**
     * Passed to FutureBabyActivity so the next screen knows whether a group photo was taken.
     */
    private boolean isGroupMode;
    /**
     * Read from the intent only for the partner and rival actions, in parseIntent.
     */
    private String outputPathYou;
    private String outputPathYouNonCircle;
    private SensorManager sensorManager;
    /**
     * Fade animators for the low-light tip. onResume creates them again each time, and onDestroy
     * cancels the latest pair.
     */
    private ObjectAnimator showLightTipAnimator;
    private ObjectAnimator hideLightTipAnimator;
    /**
     * Task that runs, when set, after the camera permission answer and on an OK result for request
     * 4008.
     */
    private DelayedTask photoResultHandler;

    public static final String TAG = "TakePhotoActivity";
    /**
     * Set only by the default branch of navigateToEditor when interstitials are off. While it is
     * set, onDestroy leaves FaceScanManager enabled and resets the flag instead.
     */
    private boolean shouldSkipRetainDialog;

    /**
     * Generic entry point that carries every option as an extra, including the retain-dialog
     * switch and a caller-supplied analytics prefix.
     */
    public static void startFromAction(Activity activity, String action, boolean fromCamera, String from, boolean disableRetainDialog
            , String statisticPrefix, boolean isLock) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        // When fromCamera is true, the caller's action is ignored and ACTION_TAKE_PHOTO is stored,
        // so titles and routing use the take-photo path.
        intent.putExtra("EXTRA_ACTION", fromCamera ? "ACTION_TAKE_PHOTO" : action);
        intent.putExtra("EXTRA_FROM_CAMERA", fromCamera);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_DISABLE_RETAIN_DIALOG", disableRetainDialog);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", isLock);
        activity.startActivity(intent);
    }

    public static void startWithFlags(Activity activity, String action, String from) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix(action));
        // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing instance of this
        // screen instead of piling another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void startLocked(Context context, String action, String from, boolean isLock) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", isLock);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix(action));
        context.startActivity(intent);
    }

    /**
     * EXTRA_FROM_HOMEPAGE makes parseIntent jump straight to the gallery for the AI cartoon and
     * matting actions, and makes openPhotoSelect use the extended selector.
     */
    public static void startFromHomepage(Context context, String action, String from, boolean isLock, boolean isFromHomepage) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", isLock);
        intent.putExtra("EXTRA_FROM_HOMEPAGE", isFromHomepage);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix(action));
        context.startActivity(intent);
    }


    /**
     * Fixes the source to "notification" for analytics.
     */
    public static void startFromNotification(Context context, String action) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", "notification");
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix(action));
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here may not be an Activity, and
        // starting an activity from a non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The index is read back with a default of 0 by navigateToEditor and openPhotoSelect and
     * forwarded to the matting screens.
     */
    public static void startMatting(Context context, int index, String from, boolean isLock, boolean isFromHomepage) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("EXTRA_ACTION", "ACTION_MATTING");
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", getStatisticPrefix("ACTION_MATTING"));
        intent.putExtra("extra_index", index);
        intent.putExtra("EXTRA_LOCK_FUN", isLock);
        intent.putExtra("EXTRA_FROM_HOMEPAGE", isFromHomepage);
        context.startActivity(intent);
    }

    /**
     * Fades the low-light tip in or out over 800 ms. Each direction starts only from the fully
     * opposite alpha (exactly 0 or 1), so sensor events that arrive mid-fade, or while the tip is
     * already in the wanted state, are ignored.
     */
    private void animateLightTip(boolean visible) {
        if (visible) {
            if (mFrameLightTip.getAlpha() == 0f) {
                showLightTipAnimator.setRepeatCount(0);
                showLightTipAnimator.setDuration(800);
                showLightTipAnimator.start();
            }
        } else {
            if (mFrameLightTip.getAlpha() == 1f) {
                hideLightTipAnimator.setRepeatCount(0);
                hideLightTipAnimator.setDuration(800);
                hideLightTipAnimator.start();
            }
        }
    }

    /**
     * Registers the presenters with the base activity. List order is the order they were added:
     * the preview module first, then the permission flow.
     */
    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        // 先执行预览模块
        previewModule = new PhotoPreviewModule(this);
        presenters.add(previewModule);

        // The permission flow comes from the factory keyed by PathHolder.getPath(). exitPage later
        // reads its ad settings and hands it the exit task.
        userChecker = AdInstanceFactory.getInstance().getPermissionFlow(PathHolder.getPath());
        presenters.add(userChecker);
    }

    /**
     * Re-runs on every return to the screen: refreshes the title and flash icon, hides the preview
     * so resumePreview can fade it back in, then recreates the light-tip animators and
     * re-registers the light sensor.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
        if (mCameraPreview != null) {
            // GONE here makes the visibility check in resumePreview pass, so the preview fades in
            // again after each resume.
            mCameraPreview.setVisibility(View.GONE);
        }
        updateFlashIcon();
        if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            reportCameraPermission();
        } else {
            resumePreview();
        }
        // New animators are built on each resume. Only the last pair is cancelled in onDestroy,
        // because earlier ones are no longer referenced.
        showLightTipAnimator = ObjectAnimator.ofFloat(mFrameLightTip, "alpha", 0f, 1f);
        hideLightTipAnimator = ObjectAnimator.ofFloat(mFrameLightTip, "alpha", 1f, 0f);

        // getDefaultSensor returns null on devices without a light sensor; in that case no
        // listener is registered and the tip never shows.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Runs last because prepareOutputDir reads action, which parseIntent has already set.
        prepareOutputDir();
    }

    /**
     * Resumes the camera, then fades the preview from alpha 0 to 1 over 1000 ms. The fade runs
     * only when the view is not already visible, so repeated calls do not restart it.
     */
    private void resumePreview() {
        if (cameraPresenter != null) cameraPresenter.resume();
        if (mCameraPreview != null && mCameraPreview.getVisibility() != View.VISIBLE) {
            mCameraPreview.setVisibility(View.VISIBLE);
            mCameraPreview.setAlpha(0.f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mCameraPreview, "alpha", 0, 1);
            animator.setDuration(1000);
            animator.start();
        }
    }

    /**
     * Pauses the camera and stops light-sensor callbacks while the screen is hidden. onResume
     * registers the listener again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (cameraPresenter != null) cameraPresenter.pause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_photo;
    }

    /**
     * setIntent is required so later getIntent() reads, in openPhotoSelect and navigateToEditor,
     * see the new extras. parseIntent then refreshes action, source and flags, but the layout
     * built in initData is not redone.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent();
    }

    /**
     * Sends the system back key through the same path as the back icon, so the exit analytics and
     * the exitPage routing run either way.
     */
    @Override
    public void onBackPressed() {
        onViewClick(mBtnBack);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Single click handler for the toolbar and preview. onBackPressed and parseIntent also call it
     * directly with a view to trigger back or gallery.
     */
    @OnClick({R.id.icon_back, R.id.icon_flash, R.id.icon_beauty, R.id.icon_take_photo, R.id.icon_gallery,
            R.id.icon_reverse_camera, R.id.tv_group, R.id.tv_single, R.id.camera_preview})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                // exitPage runs before the close event is logged. Depending on the action, it may
                // finish at once or hand control to the permission flow.
                exitPage();
                if (isFromCamera) {
                    Analytics.trackEvent("AllShootClose",
                            "ifFirst", AppPreferences.isFirstIn("AllShootClose")
                                    ? "firstin" : "UnFirstin",
                            "functionItem", getPageName(action));
                } else {
                    Analytics.trackEvent("SingleShootClose",
                            "ifFirst", AppPreferences.isFirstIn("SingleShootClose")
                                    ? "firstin" : "UnFirstin",
                            "functionItem", getPageName(action));
                }
                break;
            case R.id.icon_gallery:
                openPhotoSelect();
                reportGalleryClick();
                break;
            case R.id.icon_beauty:
                // Toggles the smoothing slider between VISIBLE and INVISIBLE. INVISIBLE keeps its
                // space, so the layout does not shift.
                if (seekBarBeauty.getVisibility() == View.VISIBLE) {
                    seekBarBeauty.setVisibility(View.INVISIBLE);
                } else {
                    seekBarBeauty.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.icon_reverse_camera:
                // Debounce: with switches at 1000 ms and 1300 ms, the second is dropped because
                // 300 < 500; a tap at 1500 ms is accepted. lastShutterTime changes only on
                // accepted taps.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastShutterTime >= 500) {
                    cameraPresenter.switchCamera();
                    lastShutterTime = currentTime;

                    // Only the icon is reset here. The presenter's flash state is not touched.
                    if (cameraPresenter.isFrontCamera()) {
                        // 前置摄像头默认关闭闪光灯
                        mBtnFlash.setImageResource(R.drawable.ic_camera_flash_off);
                    }
                }
                break;
            case R.id.icon_flash:
                // The front camera has no flash, so a toast is shown and the presenter is not
                // asked to switch.
                if (cameraPresenter.isFrontCamera()) {
                    Toast.makeText(this, "前置摄像头没有闪光模式", Toast.LENGTH_SHORT).show();
                    break;
                }
                cameraPresenter.switchFlash();
                // The icon is set from isFlashOn after switching, so it shows the state the
                // presenter reports rather than a toggled guess.
                if (cameraPresenter.isFlashOn()) {
                    mBtnFlash.setImageResource(R.drawable.ic_camera_flash_on);
                } else {
                    mBtnFlash.setImageResource(R.drawable.ic_camera_flash_off);
                }
                break;
            case R.id.icon_take_photo:
                cameraPresenter.takePicture();
                reportTakePhotoBtn();
                break;
            case R.id.tv_single:
                showSingleMode();
                break;
            case R.id.tv_group:
                showGroupMode();
                break;
            case R.id.camera_preview:
                // Tap on the preview asks the presenter to focus. The null check covers taps
                // before initData has built it.
                if (cameraPresenter != null) {
                    cameraPresenter.focusOnTap();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Single mode restores the face frame and tip, and highlights the single tab with the colours
     * initData stored.
     */
    public void showSingleMode() {
        this.isGroupMode = false;
        mTvUserTxt.setText(getString(R.string.text_dad));
        tvSigle.setTextColor(this.accentColor);
        this.singleLine.setBackgroundColor(this.accentColor);
        tvGroup.setTextColor(this.unselectedTextColor);
        groupLine.setBackgroundColor(this.unselectedLineColor);
        mLayoutFaceScan.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.VISIBLE);
    }

    /**
     * Group mode hides the single-face frame and tip, because they target one face, and logs the
     * group entry.
     */
    public void showGroupMode() {
        this.isGroupMode = true;
        mTvUserTxt.setText(R.string.group_photo);
        tvGroup.setTextColor(this.accentColor);
        groupLine.setBackgroundColor(this.accentColor);
        tvSigle.setTextColor(this.unselectedTextColor);
        singleLine.setBackgroundColor(this.unselectedLineColor);
        mLayoutFaceScan.setVisibility(View.INVISIBLE);
        mTvTip.setVisibility(View.INVISIBLE);
        Analytics.trackEvent("BabyTogetherTakePhoto", "FunctionEntrance", fromSource);
    }

    /** Direct exit is allowed when ads are off in general, so no exit ad could be due. */
    private boolean canExitDirectly() {
        return !AdController.isInterstitialEnabled();
    }

    /**
     * Chooses how to leave. The partner, rival and matting actions just finish, returning to
     * whatever started them. Every other action goes to MainActivity, either immediately or
     * through the permission flow.
     */
    private void exitPage() {
        if (!action.equals("ACTION_PREDICT_BABY_PARTNER")
                && !action.equals("ACTION_BEAUTY_CONTEST_RIVAL")
                && !action.equals("ACTION_MATTING")) {
            // Runs on the main thread: opens MainActivity, then finishes this screen.
            DelayedTask task = new DelayedTask(DelayedTask.MAIN_THREAD) {
                @Override
                public void run() {
                    MainActivity.start(TakePhotoActivity.this);
                    TakePhotoActivity.this.finish();
                }
            };
            AdConfig.AdSettings settings = userChecker.getAdSettings();
            // The task runs at once only when interstitials are off and the permission flow has
            // settings that do not allow showing. A null settings object routes through
            // runWithPermission.
            if (canExitDirectly() && settings != null && !settings.isShowEnabled()) {
                task.execute();
            } else {
                userChecker.runWithPermission(this, task);
            }
        } else {
            finish();
        }
        // Runs right after the routing decision in both branches, not after the deferred task, so
        // popup results are logged even if the exit is still pending.
        reportPopupResults();
    }

    /**
     * Handles the photo selector (requests 120 and 121, launched from openPhotoSelect) and request
     * 4008. Non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == 121) || (requestCode == 120)) {
                String path = data.getStringExtra(PhotoSelectActivity.pathExtra);
                // An empty path means nothing was picked, so the screen stays open.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // A picked model photo goes to the scanning screen, except for take-photo, AI
                // cartoon, matting and photo fix, which always go through navigateToEditor.
                if (data.getBooleanExtra(PhotoSelectActivity.isModelExtra, false)
                        && !TextUtils.equals(action, "ACTION_TAKE_PHOTO")
                        && !TextUtils.equals(action, "ACTION_AI_CARTOON")
                        && !TextUtils.equals(action, "ACTION_MATTING")
                        && !TextUtils.equals(action, "ACTION_PHOTO_FIX")) {
                    navigateToScanning(path);
                } else {
                    navigateToEditor(path);
                }
            } else if (requestCode == 4008) {
                if (this.photoResultHandler != null) {
                    this.photoResultHandler.execute();
                }
            }
        }
    }

    private void reportTakePhotoBtn() {
        Analytics.trackEvent(statisticPrefix + "TakePhotoBtn", "FunctionEntrance", fromSource);
    }

    /**
     * Logs the album tap twice: once as an AllShoot or SingleShoot event, then as a prefixed
     * event, for example "picFixPickPhoBtn" for photo fix and "BabyGallery" otherwise.
     */
    private void reportGalleryClick() {
        if (isFromCamera) {
            Analytics.trackEvent("AllShootAlbum",
                    "ifFirst", AppPreferences.isFirstIn("AllShootAlbum") ?
                            "firstin" : "UnFirstin",
                    "pageEntrance", fromSource);
        } else {
            Analytics.trackEvent("SingleShootAlbum",
                    "ifFirst", AppPreferences.isFirstIn("SingleShootAlbum")
                            ? "firstin" : "UnFirstin",
                    "functionItem", getPageName(action), "pageEntrance", fromSource);
        }

        if (action.equals("ACTION_PHOTO_FIX")) {
            Analytics.trackEvent(statisticPrefix + "PickPhoBtn", "FunctionEntrance", fromSource);
        } else {
            Analytics.trackEvent(statisticPrefix + "Gallery", "FunctionEntrance", fromSource);
        }
    }

    /**
     * Opens the screen for the current action with the image path, then finishes, so this camera
     * screen never stays beneath the result.
     */
    private void navigateToEditor(String path) {
        // The lock flag defaults to false when the launching start method did not set it.
        boolean isLock = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
            case "ACTION_PREDICT_BABY_PARTNER":
                // The same path is passed twice, for the two image arguments
                // FutureBabyActivity.start takes.
                FutureBabyActivity.start(this, action, path, path, fromSource, isGroupMode, isLock);
                break;
            case "ACTION_AI_CARTOON":
                AiCartoonReportActivity.start(this, path, fromSource, statisticPrefix, isLock);
                break;
            case "ACTION_MATTING":
                MattingEditActivity.launch(this, path, getIntent().getIntExtra("extra_index", 0), fromSource, isLock);
                break;
            case "ACTION_PHOTO_FIX":
                // With interstitials on, photo fix opens its report screen. Otherwise it opens the
                // adjust screen, which is told whether the back camera was used.
                if (AdController.isInterstitialEnabled()) {
                    PhotoFixReportActivity.start(this, path, fromSource, statisticPrefix, isLock);
                } else {
                    PhotoAdjustActivity.start(this, path, action, fromSource, !cameraPresenter.isFrontCamera(),
                            isFromCamera, statisticPrefix, isLock);
                }
                break;
            default:
                // Other actions go to scanning when interstitials are on. Otherwise they go to the
                // adjust screen, and shouldSkipRetainDialog is set so that onDestroy leaves
                // FaceScanManager enabled.
                if (AdController.isInterstitialEnabled()) {
                    ScanningActivity.start(this, action, isLock, null, path, false, null, fromSource, statisticPrefix, null, null);
                } else {
                    shouldSkipRetainDialog = true;
                    PhotoAdjustActivity.start(this, path, action, fromSource, !cameraPresenter.isFrontCamera(),
                            isFromCamera, statisticPrefix, isLock);
                }
                break;
        }
        finish();
    }

    /**
     * Two ScanningActivity.start overloads are chosen by the interstitial setting. The second
     * passes the path as both images plus the analytics prefix and lock flag.
     */
    private void navigateToScanning(String path) {
        if (AdController.isInterstitialEnabled()) {
            ScanningActivity.start(this, action, getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false),
                    null, path, false, null, fromSource, statisticPrefix, null, null);
        } else {
            ScanningActivity.start(this, action, path, path, fromSource, statisticPrefix,
                    getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false));
        }
        finish();
    }

    /**
     * Only forces the off icon for the front camera. On the back camera the icon keeps whatever
     * onViewClick last set.
     */
    private void updateFlashIcon() {
        if (cameraPresenter != null) {
            if (cameraPresenter.isFrontCamera()) {
                mBtnFlash.setImageResource(R.drawable.ic_camera_flash_off);
            }
        }
    }

    /**
     * Opens the gallery picker. Request 121 is used for the partner and rival photos and 120 for
     * everything else; onActivityResult treats the two alike.
     */
    private void openPhotoSelect() {
        int req = 120;
        if (TextUtils.equals(action, "ACTION_PREDICT_BABY_PARTNER")
                || TextUtils.equals(action, "ACTION_BEAUTY_CONTEST_RIVAL")) {
            req = 121;
        }
        // EXTRA_ACTION is read straight from the intent here, so after startFromAction with
        // fromCamera it is ACTION_TAKE_PHOTO, the same value stored in action.
        if (getIntent().getStringExtra("EXTRA_ACTION").equals("ACTION_AI_CARTOON")
                || getIntent().getStringExtra("EXTRA_ACTION").equals("ACTION_MATTING")) {
            // The homepage variant also passes the lock flag, a true flag and the matting index,
            // so the picker can go on to the feature screen itself.
            if (getIntent().getBooleanExtra("EXTRA_FROM_HOMEPAGE", false)) {
                PhotoSelectActivity.startWithOptions(this, req, isPredictOrBeauty(),
                        getPageName(action), fromSource, getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false), true,
                        getIntent().getIntExtra("extra_index", 0));
            } else {
                PhotoSelectActivity.start(this, req, isPredictOrBeauty(),
                        getPageName(action));
            }
        } else {
            PhotoSelectActivity.start(this, req, isPredictOrBeauty(),
                    getPageName(action));
        }
    }

    /**
     * Makes sure the photo directory exists, or, if it already exists, rescans it on a background
     * thread so the main thread is not blocked. The baby and beauty-contest actions and an empty
     * directory path skip this.
     */
    private void prepareOutputDir() {
        if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL") || action.equals("ACTION_BEAUTY_CONTEST_YOU")
                || action.equals("ACTION_PREDICT_BABY_PARTNER") || action.equals("ACTION_PREDICT_BABY_YOU")) {
            return;
        }
        if (TextUtils.isEmpty(PhotoStorage.directoryPath)) {
            return;
        }
        File file = new File(PhotoStorage.directoryPath);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            // start a scan thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PhotoStorage.scanFiles(PhotoStorage.directoryPath);
                }
            }).start();
        }
    }

    /**
     * Copies the launch extras into fields. Returns true only when the AI cartoon or matting
     * action came from the homepage. In that case the gallery has already been opened and this
     * activity finished, and initData stops early.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        action = intent.getStringExtra("EXTRA_ACTION");
        fromSource = intent.getStringExtra("EXTRA_FROM");

        // Output paths exist only for the second photo of a pair (partner or rival), so they are
        // read only for those actions.
        if (action.equals("ACTION_PREDICT_BABY_PARTNER") || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            outputPathYou = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
            outputPathYouNonCircle = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE");
        }
        statisticPrefix = intent.getStringExtra("EXTRA_STATISTIC_PREFIX");
        isFromCamera = intent.getBooleanExtra("EXTRA_FROM_CAMERA", false);
        disableRetainDialog = intent.getBooleanExtra("EXTRA_DISABLE_RETAIN_DIALOG", false);

        if (action.equals("ACTION_AI_CARTOON") || action.equals("ACTION_MATTING")) {
            if (getIntent().getBooleanExtra("EXTRA_FROM_HOMEPAGE", false)) {
                // Simulates a gallery tap, so openPhotoSelect and reportGalleryClick run as if the
                // user pressed the icon, then closes the camera screen.
                onViewClick(mBtnGallery);
                finish();
                return true;
            }
        } else {
            // Logs the entry event for the four pair-photo actions. Other actions are logged in
            // initData with the prefixed "TakePhoto" event.
            if (TextUtils.equals(action, "ACTION_PREDICT_BABY_YOU")) {
                Analytics.trackEvent("BabyYouTakePhoto", "FunctionEntrance", fromSource);
            } else if (TextUtils.equals(action, "ACTION_PREDICT_BABY_PARTNER")) {
                Analytics.trackEvent("BabySpouseTakePhoto", "FunctionEntrance", fromSource);
            } else if (TextUtils.equals(action, "ACTION_BEAUTY_CONTEST_YOU")) {
                Analytics.trackEvent("BeautyYou", "FunctionEntrance", fromSource);
            } else if (TextUtils.equals(action, "ACTION_BEAUTY_CONTEST_RIVAL")) {
                Analytics.trackEvent("BeautyCompetitorTakePhoto", "FunctionEntrance", fromSource);
            }
        }
        return false;
    }

    /**
     * Maps the action to the title text. The baby and beauty actions use the feature name when
     * opened from the camera, and otherwise a label for whose photo is being taken.
     */
    private void updateTitle() {
        // Falls back to findViewById when the bound field is still null, so the title can be set
        // even before view binding has filled it.
        if (mTvUserTxt == null) mTvUserTxt = (TextView) findViewById(R.id.user_txt);
        switch (action) {
            case "ACTION_TAKE_PHOTO":
                mTvUserTxt.setText(R.string.select_function);
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                if (isFromCamera) {
                    mTvUserTxt.setText(getString(R.string.future_baby));
                } else {
                    mTvUserTxt.setText(getString(R.string.text_mon));
                }
                break;
            case "ACTION_PREDICT_BABY_YOU":
                if (isFromCamera) {
                    mTvUserTxt.setText(getString(R.string.future_baby));
                } else {
                    mTvUserTxt.setText(getString(R.string.text_dad));
                }
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
                if (isFromCamera) {
                    mTvUserTxt.setText(getString(R.string.beauty_contest));
                } else {
                    mTvUserTxt.setText(getString(R.string.text_you));
                }
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                if (isFromCamera) {
                    mTvUserTxt.setText(getString(R.string.beauty_contest));
                } else {
                    mTvUserTxt.setText(getString(R.string.text_rival));
                }
                break;
            case "ACTION_AGE_CAMERA":
                mTvUserTxt.setText(getString(R.string.age_camera));
                break;
            case "ACTION_GENDER_SWITCH":
                mTvUserTxt.setText(getString(R.string.gender_swap));
                break;
            case "ACTION_EXOTIC_BLEND":
                mTvUserTxt.setText(getString(R.string.report_title_exo));
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                mTvUserTxt.setText(getString(R.string.rejuvenation_shutter));
                break;
            case "ACTION_PREVIOUS_LIFE":
                mTvUserTxt.setText(getString(R.string.past_life));
                break;
            case "ACTION_CHANGE_CLOTHING":
                mTvUserTxt.setText(R.string.change_cloth);
                break;
            case "ACTION_HAIR_STYLE":
                mTvUserTxt.setText(getString(R.string.hair_style));
                break;
            case "ACTION_AGING_SCANNER":
                mTvUserTxt.setText(getString(R.string.aging_scanner));
                break;
            case "ACTION_ANIMAL_FACE":
                mTvUserTxt.setText(R.string.animal_face);
                break;
            case "ACTION_ANIMAL_PREDICT":
                mTvUserTxt.setText(R.string.animal_predict);
                break;
            case "ACTION_AI_CARTOON":
                mTvUserTxt.setText(getString(R.string.ai_cartoon));
                break;
            case "ACTION_MATTING":
                mTvUserTxt.setText(getString(R.string.cutout));
                break;
            case "ACTION_YOUTH":
                mTvUserTxt.setText(getString(R.string.youth));
                break;
            case "ACTION_FACE_SCORE":
                mTvUserTxt.setText(getString(R.string.faceScore));
                break;
            case "ACTION_PHOTO_FIX":
                mTvUserTxt.setText(getString(R.string.photo_fix));
                break;
            default:
                mTvUserTxt.setText(R.string.take_photo);
                break;
        }
    }

    /**
     * Sets up the screen once. parseIntent must run first because every later step reads action,
     * and a true result means the activity is already finishing.
     */
    @Override
    public void initData() {
        if (parseIntent()) return;
        // Only ACTION_PREDICT_BABY_YOU shows the single/group tabs, but both baby actions get tab
        // colours and start in single mode.
        if (action.equals("ACTION_PREDICT_BABY_YOU") || action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            if (action.equals("ACTION_PREDICT_BABY_YOU")) {
                containerGroup.setVisibility(View.VISIBLE);
                containerLine.setVisibility(View.VISIBLE);
            }
            this.accentColor = getResources().getColor(com.money.xy.R.color.accent_color);
            this.unselectedTextColor = Color.parseColor("#434F69");
            this.unselectedLineColor = Color.parseColor("#434F69");
            this.isGroupMode = false;
        }
        layoutViews();
        // Replaces the static accelerometer shared by all instances and starts it; onDestroy stops
        // it.
        accelerometer = new Accelerometer(this);
        accelerometer.start();
        // initial tip
        String tip = saveShownById(11);
        mTvTip.setVisibility(View.VISIBLE);
        mTvTip.setText(tip);

        // The light tip starts fully transparent, so animateLightTip's alpha == 0 check lets the
        // first low-light reading fade it in.
        mFrameLightTip.setAlpha(0.f);
        setupFaceScanLayout();

        // Default beauty levels. The slider later overwrites only smooth, and the ratio is 4:3 to
        // match the preview size set in layoutViews.
        beautyParams = new BeautyParams();
        beautyParams.setRatio(AspectRatio.RATIO_4_3);
        beautyParams.setMirror(false);
        beautyParams.levels.smooth = 0.5f;
        beautyParams.levels.whiten = 0.5f;
        beautyParams.levels.eyeScale = 1.0f;
        beautyParams.levels.faceScale = 1.0f;
        beautyParams.levels.skinTone = 0.5f;
        beautyParams.levels.chinScale = 0.5f;
        beautyParams.levels.ruddy = 1.0f;
        // Processed frames are drawn by the preview module, which is told whether the front camera
        // is active. cameraPresenter is read when a frame arrives, after the assignment below.
        beautyParams.callback = new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                previewModule.showBitmap(bitmap, cameraPresenter.isFrontCamera());
            }
        };
        // Built after beautyParams is filled, because the presenter is created with it.
        this.cameraPresenter = new CameraPresenter(beautyParams);
        this.cameraPresenter.attach(this);
        // The slider starts at half its maximum. Its listener is attached afterwards, so this
        // initial value does not call onProgressChanged.
        seekBarBeauty.setProgress(seekBarBeauty.getMax() / 2);
        seekBarBeauty.setOnSeekBarChangeListener(this);
        mCameraPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The presenter gets the surface and its size only once the TextureView has one. A
                // later resize updates only the size.
                cameraPresenter.setSurfaceTexture(surface);
                cameraPresenter.setPreviewSize(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                cameraPresenter.setPreviewSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (cameraPresenter != null) {
                    cameraPresenter.release();
                }
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // camera has been released.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // Logged once per creation, for example "AgingTakePhoto" for ACTION_AGE_CAMERA.
        Analytics.trackEvent(statisticPrefix + "TakePhoto", "FunctionEntrance", fromSource);
        isPreviewPending = true;
        // Defers the preview start and the tip animation until the main message queue is idle,
        // after the first layout work. Returning false removes the handler, so it runs only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (!PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
                    resumePreview();
                }
                isPreviewPending = false;
                playTipAnimation();
                return false;
            }
        });
    }

    /**
     * Blinks the no-face tip once per install, tracked by the preference key. With repeat count 9
     * in REVERSE mode, it plays 10 runs of 300 ms alternating 1→0 and 0→1, about 3.1 s with the
     * 100 ms delay, and ends at alpha 1.
     */
    private void playTipAnimation() {
        if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            return;
        }
        boolean played = PreferenceHelper.getInstance().getBoolean("sp_has_play_tip_anim", false);
        if (!played) {
            PreferenceHelper.getInstance().putBoolean("sp_has_play_tip_anim", true);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTvTip, "alpha", 1f, 0f);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(9);
            animator.setDuration(300);
            animator.setStartDelay(100);
            animator.start();
        }
    }

    /**
     * Sets the bordered shutter icon. For actions that do not need a single framed face (aging
     * scanner, AI cartoon, hair style, matting, photo fix), it hides the face frame, mask, side
     * panels and tip.
     */
    private void setupFaceScanLayout() {
        mBtnTakePhoto.setImageResource(R.drawable.icon_take_photo_boarder);
        switch (action) {
            case "ACTION_AGING_SCANNER":
            case "ACTION_AI_CARTOON":
            case "ACTION_HAIR_STYLE":
            case "ACTION_MATTING":
            case "ACTION_PHOTO_FIX":
                mLayoutFaceScan.setVisibility(View.INVISIBLE);
                mPureMask.setVisibility(View.GONE);
                mLayoutFaceScanLeft.setVisibility(View.GONE);
                mLayoutFaceScanRight.setVisibility(View.GONE);
                mTvTip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the overlay and preview from the screen. With a 1080 px wide screen, the frame is 810
     * px wide and 1012 px tall (810 / 0.8 = 1012.5, truncated). The camera preview is 1080 × 1440
     * (1080 / 0.75), a portrait 3:4 that matches RATIO_4_3.
     */
    private void layoutViews() {
        int squareWidth = (int) (DensityUtils.getScreenWidth() * 0.75f);
        previewWidth = squareWidth;
        previewHeight = (int) (squareWidth / 0.8f);

        ViewGroup.LayoutParams params = mLayoutFaceScan.getLayoutParams();
        params.height = previewHeight;
        mLayoutFaceScan.setLayoutParams(params);

        ViewGroup.LayoutParams pVide = mMaskView.getLayoutParams();
        pVide.height = previewHeight;
        pVide.width = squareWidth;
        mMaskView.setLayoutParams(pVide);

        params = mLayoutFaceScanTop.getLayoutParams();
        // Centres the frame in the height left after dp(246) of fixed controls, then adds dp(65).
        // For example, with a 2340 px screen, dp(246) = 738 and dp(65) = 195: (2340 − 738 − 1012)
        // × 0.5 = 295, plus 195 = 490.
        faceScanTopOffset = (int)((DensityUtils.getScreenHeight()
                - DensityUtils.dp(246) - previewHeight)
                * 0.5f)
                + DensityUtils.dp(65);
        params.height = faceScanTopOffset;
        mLayoutFaceScanTop.setLayoutParams(params);

        // The tab group is moved only when there is more than dp(95) above the frame. With the
        // numbers above and dp(76) = 228, its top margin becomes 490 − 228 + 9 = 271.
        if (DensityUtils.dp(95) < faceScanTopOffset) {
            RelativeLayout.LayoutParams groupParams = (RelativeLayout.LayoutParams) containerGroup.getLayoutParams();
            groupParams.topMargin = faceScanTopOffset - DensityUtils.dp(76) + 1 + 8;
            containerGroup.setLayoutParams(groupParams);
        }

        int cameraHeight = (int) (DensityUtils.getScreenWidth() / 0.75f);
        ViewGroup.LayoutParams previewParam = mCameraPreview.getLayoutParams();
        previewParam.height = cameraHeight;
        previewParam.width = DensityUtils.getScreenWidth();
        mCameraPreview.setLayoutParams(previewParam);

        // The background view matches the preview size, so it fills the same area before the
        // preview fades in.
        ViewGroup.LayoutParams cameraBgParam = mCameraBg.getLayoutParams();
        cameraBgParam.width = previewParam.width;
        cameraBgParam.height = previewParam.height;
        mCameraBg.setLayoutParams(cameraBgParam);

        computeFaceRect();
    }

    /**
     * Builds the frame rectangle centred horizontally. With the example numbers, left = 540 − 405
     * = 135 and right = 945. The top is faceScanTopOffset plus the status bar height.
     */
    private void computeFaceRect() {
        faceScanRect = new Rect();
        int left = (int)(DensityUtils.getScreenWidth() / 2.f - previewWidth / 2.f);
        int top = faceScanTopOffset + DensityUtils.getStatusBarHeight();
        faceScanRect.set(left, top, left + previewWidth, top + previewHeight);
    }

    /**
     * When hasPermission reports CAMERA, it logs the prompt and asks for CAMERA under request code
     * 4008. A false return from requestPermission shows a toast instead.
     */
    private void reportCameraPermission() {
        if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            Analytics.trackEvent("EmpowerCameraShow", "ifFirst",
                    AppPreferences.isFirstIn("EmpowerCameraShow") ? "firstin"
                            : "UnFirstin");
            if (!PermissionHelper.requestPermission(this, 4008,
                    Manifest.permission.CAMERA)) {
                ToastUtils.show("请允许我们获取相机权限");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answer to the 4008 camera request. Results are ANDed one by one; the first denial
        // finishes the activity and stops the loop. An empty permissions array leaves granted
        // true.
        if (requestCode == 4008) {
            boolean granted = true;
            for (int i = 0; i < permissions.length; i++) {
                granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    finish();
                    break;
                }
            }
            // When granted, the preview starts and the tip blink may play, just as the idle
            // handler does in initData.
            if (granted) {
                resumePreview();
                playTipAnimation();
            }
            // The pending result task runs whether or not the permission was granted.
            if (photoResultHandler != null) {
                photoResultHandler.execute();
            }
            Analytics.trackEvent("EmpowerCameraResult", "ifFirst",
                    AppPreferences.isFirstIn("EmpowerCameraResult") ? "firstin"
                            : "UnFirstin", "success", String.valueOf(granted));
        }
    }

    /**
     * EventBus delivers this on the main thread. It repeats the camera permission check when the
     * dialog signals it through SeniorDialogPermissionEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeniorDialogHandlePermission(SeniorDialogPermissionEvent event) {
        reportCameraPermission();
    }

    /**
     * Tears down in reverse of setup: sensors and animators first, then the camera, then the
     * EventBus registration, with super.onDestroy last.
     */
    @Override
    public void onDestroy() {
        if (accelerometer != null) {
            accelerometer.stop();
            accelerometer = null;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (showLightTipAnimator != null) showLightTipAnimator.cancel();
        if (hideLightTipAnimator != null) hideLightTipAnimator.cancel();

        // By default, leaving the screen disables FaceScanManager. After navigateToEditor's
        // adjust-screen route, the flag keeps it enabled once and is then cleared.
        if (!shouldSkipRetainDialog) {
            FaceScanManager.getInstance().setEnabled(false);
        } else {
            shouldSkipRetainDialog = false;
        }

        // Stops the preview before closing the presenter, then drops the reference so later
        // callbacks see null.
        if (cameraPresenter != null) {
            cameraPresenter.stopPreview();
            cameraPresenter.close();
            cameraPresenter = null;
        }
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Maps codes 11 through 15 to the no-face tip string. Any other code gives an empty string.
     */
    public String saveShownById(int errorNo) {
        String string = "";
        if (errorNo == 11 || errorNo == 12 || errorNo == 13 || errorNo == 14 || errorNo == 15) {
            string = getString(R.string.tip_no_face);
        }
        return string;
    }

    /**
     * Maps an action to its analytics prefix. An unknown action gives the literal string "null".
     * The String switch throws NullPointerException if launchAction is null.
     */
    public static String getStatisticPrefix(String launchAction) {
        String action = "null";
        switch (launchAction) {
            case "ACTION_TAKE_PHOTO":
                action = "Camera";
                break;
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                action = "Baby";
                break;
            case "ACTION_AGE_CAMERA":
                action = "Aging";
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                action = "Beauty";
                break;
            case "ACTION_GENDER_SWITCH":
                action = "Sex";
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                action = "Rej";
                break;
            case "ACTION_EXOTIC_BLEND":
                action = "Exotic";
                break;
            case "ACTION_HAIR_STYLE":
                action = "Hair";
                break;
            case "ACTION_PREVIOUS_LIFE":
                action = "Past";
                break;
            case "ACTION_CHANGE_CLOTHING":
                action = "Clothes";
                break;
            case "ACTION_ANIMAL_FACE":
                action = "AnimalF";
                break;
            case "ACTION_ANIMAL_PREDICT":
                action = "AnimalP";
                break;
            case "ACTION_AGING_SCANNER":
                action = "Age";
                break;
            case "ACTION_MATTING":
                action = "PS";
                break;
            case "ACTION_AI_CARTOON":
                action = "Filter";
                break;
            case "ACTION_YOUTH": {
                action = "Youth";
                break;
            }
            case "ACTION_FACE_SCORE": {
                action = "FaceScore";
                break;
            }
            case "ACTION_PHOTO_FIX": {
                action = "picFix";
                break;
            }
        }

        return action;
    }

    /**
     * Maps an action to the page name sent as functionItem or given to the picker. An unknown
     * action gives null, and a null launchAction throws NullPointerException.
     */
    public static String getPageName(String launchAction) {
        String pageName = null;
        switch (launchAction) {
            case "ACTION_TAKE_PHOTO":
                pageName = "takePhoto";
                break;
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                pageName = "FutureBaby";
                break;
            case "ACTION_AGE_CAMERA":
                pageName = "Ageing";
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                pageName = "beautycontest";
                break;
            case "ACTION_GENDER_SWITCH":
                pageName = "GenderSwap";
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                pageName = "Rejuvenation";
                break;
            case "ACTION_EXOTIC_BLEND":
                pageName = "ExoticBlend";
                break;
            case "ACTION_HAIR_STYLE":
                pageName = "Hairstyle";
                break;
            case "ACTION_PREVIOUS_LIFE":
                pageName = "previousLife";
                break;
            case "ACTION_CHANGE_CLOTHING":
                pageName = "ClothesChanging";
                break;
            case "ACTION_ANIMAL_FACE":
                pageName = "AnimalFace";
                break;
            case "ACTION_ANIMAL_PREDICT":
                pageName = "AnimalPredict";
                break;
            case "ACTION_AGING_SCANNER":
                pageName = "AgeRecognition";
                break;
            case "ACTION_MATTING":
                pageName = "PS";
                break;
            case "ACTION_AI_CARTOON":
                pageName = "Filter";
                break;
            case "ACTION_YOUTH": {
                pageName = "Youth";
                break;
            }
            case "ACTION_FACE_SCORE": {
                pageName = "FaceScore";
                break;
            }
            case "ACTION_PHOTO_FIX": {
                pageName = "picFix";
                break;
            }
        }

        return pageName;
    }

    /**
     * TextUtils.equals accepts a null action and returns false for it.
     */
    public static boolean isAnimalAction(String action) {
        return TextUtils.equals(action, "ACTION_ANIMAL_FACE")
                || TextUtils.equals(action, "ACTION_ANIMAL_PREDICT");
    }

    /**
     * True for the four pair-photo actions. The result is passed to PhotoSelectActivity so the
     * picker can treat them differently.
     */
    private boolean isPredictOrBeauty() {
        return TextUtils.equals(action, "ACTION_PREDICT_BABY_PARTNER")
                || TextUtils.equals(action, "ACTION_PREDICT_BABY_YOU")
                || TextUtils.equals(action, "ACTION_BEAUTY_CONTEST_YOU")
                || TextUtils.equals(action, "ACTION_BEAUTY_CONTEST_RIVAL");
    }

    /**
     * Maps slider progress to smoothing. With a maximum of 100, progress 50 gives 50 / 100 × 0.8 =
     * 0.4 and full travel gives 0.8. The null check covers events before beautyParams exists.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (beautyParams != null) {
            beautyParams.levels.smooth = (float)progress / 100.0f * 0.8f;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A captured image path arrives here and goes through the same routing as a gallery pick.
     */
    @Override
    public void showMessage(String path) {
        navigateToEditor(path);
    }

    @Override
    public void checkNetwork() {
    }

    /**
     * Pauses the camera when the callback reports it has finished. onResume resumes it.
     */
    @Override
    public void onFinish() {
        if (cameraPresenter != null) {
            cameraPresenter.pause();
        }
    }

    @Override
    public void onAdEvent(String path) {

    }

    /**
     * Logs pending popup and retention results as unsuccessful, then clears them, so the next exit
     * does not report them again unless they are stored anew.
     */
    private void reportPopupResults() {
        String styleResult = AppPreferences.getPopupStyle();
        if (!TextUtils.isEmpty(styleResult)) {
            // Only the age-camera and rejuvenation actions have a popup event, but the stored
            // style is cleared for any action.
            if (TextUtils.equals("ACTION_AGE_CAMERA", action)) {
                Analytics.trackEvent("HomePageOldPopupResult",
                        "firstin", AppPreferences.isPopupFirstIn() ? "firstin" : "UnFirstin",
                        "success", "false", "dialogStyle", styleResult);
            } else if (TextUtils.equals(action, "ACTION_REJUVENATION_SHUTTER")) {
                Analytics.trackEvent("HomePageKidPopupResult",
                        "firstin", AppPreferences.isKidPopupFirstIn() ? "firstin" : "UnFirstin",
                        "success", "false", "dialogStyle", styleResult);
            }
            AppPreferences.setPopupStyle("");
        }
        String retentionResult = AppPreferences.getRetentionResult();
        if (!TextUtils.isEmpty(retentionResult)) {
            // Expects "count&item", for example "3&Aging" gives PopupShowCount 3 and item Aging.
            // Any other shape is cleared without being logged.
            String[] split = retentionResult.split("&");
            if (split != null && split.length == 2) {
                Analytics.trackEvent("APPExitRetentionPopupResult",
                        "PopupShowCount", split[0],
                        "RetentionfunctionItem", split[1],
                        "success", "false");
            }
            AppPreferences.setRetentionResult("");
        }
    }

    /**
     * Light sensor listener registered in onResume and removed in onPause and onDestroy.
     */
    public SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                // TYPE_LIGHT reports illuminance in lux in values[0]. Below 40, the low-light tip
                // fades in; at 40 or above, it fades out.
                animateLightTip(event.values[0] < 40);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
