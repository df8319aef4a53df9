/*
 * Takes one or more photo paths, shows the first, and for most actions sends every photo in turn
 * to the face-scan API, then opens a report screen chosen by action name. start packs the paths
 * and options into the intent; initData reads them back, runs the scan on the io scheduler and
 * hands the first photo's face to openReport on the UI thread. openReport copies this screen's
 * intent, picks the report class through getReportName and adds the extras that action's report
 * reads, then closes this screen. A photo with no detected gender fails the whole scan, so the
 * user gets a tip and the screen closes. The scan subscription is kept in a field so onDestroy can
 * dispose it.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import defaultpackage.ApiProvider;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapDecoder;
import defaultpackage.HairApiConfig;
import defaultpackage.HairstyleCatalogBase;
import defaultpackage.SchedulerProvider;
import defaultpackage.ServiceLocator;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Shows the photo while the backend scans its face, then opens the report screen of the action
 * with the photos and what the scan found. A photo without a face goes back with a tip.
 */
public class ScanningActivity extends BaseMvpActivity {

    /**
     * Both keys stay on the intent that goes to the report, because openReport copies this
     * screen's intent.
     */
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_GROUP = "EXTRA_GROUP";

    /**
     * action picks the report class and whether a scan runs at all; scanInfo holds the photo
     * paths, and its first path is the one shown, scanned first and sent as EXTRA_IMG_PATH.
     */
    private String action;
    private ScanInfo scanInfo;
    /**
     * Null until a scan starts; it is not set when the screen closes early or for actions that
     * skip the scan.
     */
    private Disposable scan;

    /**
     * The photos are firstPath, path and secondPath, those that are set; scanInfo, when set,
     * replaces them, and result goes to the report as it is.
     */
    public static void start(Activity activity, String action, boolean lockFun, String firstPath, String path,
                             boolean isGroup, String secondPath, String from, String statisticPrefix,
                             ScanInfo scanInfo, Parcelable result) {
        // Null and empty paths are dropped and order is kept: firstPath "a", path null and
        // secondPath "b" give ["a", "b"].
        List<String> photos = new ArrayList<>();
        for (String photo : new String[]{firstPath, path, secondPath}) {
            if (!TextUtils.isEmpty(photo)) {
                photos.add(photo);
            }
        }
        Intent intent = new Intent(activity, ScanningActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(BaseReportActivity.EXTRA_LOCK_FUN, lockFun);
        intent.putExtra(EXTRA_GROUP, isGroup);
        // When a ScanInfo is passed in, the paths gathered above are not sent.
        intent.putExtra(BaseReportActivity.EXTRA_KEY_SCAN_INFO, scanInfo != null ? scanInfo : new ScanInfo(photos));
        // May be null; openReport builds a result bean only when none came through here.
        intent.putExtra(BaseReportActivity.EXTRA_KEY_RESULT, result);
        intent.putExtra(BaseReportActivity.EXTRA_FROM, from);
        intent.putExtra(BaseReportActivity.EXTRA_STATISTIC_PREFIX, statisticPrefix);
        activity.startActivity(intent);
    }

    /**
     * Scans one photo, or the pair (yours and the partner's or rival's) when they differ.
     */
    public static void start(Activity activity, String action, String firstPath, String secondPath, String from,
                             String statisticPrefix, boolean lockFun) {
        // The same path twice becomes a one-photo scan: secondPath turns null, so the list holds
        // firstPath alone. The middle path, group flag, scan info and result are left empty.
        start(activity, action, lockFun, firstPath, null, false,
                TextUtils.equals(firstPath, secondPath) ? null : secondPath, from, statisticPrefix, null, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanning;
    }

    /**
     * The scan runs directly in this screen, so no presenter is added.
     */
    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public void initData() {
        action = getIntent().getStringExtra(EXTRA_ACTION);
        scanInfo = getIntent().getParcelableExtra(BaseReportActivity.EXTRA_KEY_SCAN_INFO);
        // With no photo there is nothing to show or scan, so the screen closes at once.
        if (scanInfo == null || scanInfo.getImgList() == null || scanInfo.getImgList().isEmpty()) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_scan_photo))
                .setImageBitmap(BitmapDecoder.decodeSampled(scanInfo.getImgList().get(0), 400, 1500));
        // The cartoon filters and the photo fix work on the whole photo and need no face.
        if (TextUtils.equals(action, "ACTION_AI_CARTOON") || TextUtils.equals(action, "ACTION_PHOTO_FIX")) {
            // With a null face, openReport falls to its default branch for both actions, so the
            // face is never read.
            openReport(null);
            return;
        }
        // concatMap sends the photos one after another in list order, so the faces list keeps the
        // photo order and faces.get(0) is the first photo's face.
        scan = Observable.fromIterable(scanInfo.getImgList())
                .concatMap(photo -> ApiProvider.getInstance().scanFace(
                        Collections.singletonMap("image", HairstyleCatalogBase.encodeToBase64(photo))))
                .map(response -> {
                    AgeCameraFaceBean face = response.getData();
                    // A missing bean or an empty gender counts as no face; throwing turns the
                    // stream into an error, so one faceless photo fails the whole pair.
                    if (face == null || TextUtils.isEmpty(face.getGender())) {
                        throw new IllegalStateException("no face");
                    }
                    return face;
                })
                .toList()
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe(faces -> openReport(faces.get(0)), e -> {
                    // Every error in the chain lands here, a network or encoding failure as well
                    // as no face, and each gets the same no-face tip.
                    showToast(getString(R.string.tip_no_face));
                    finish();
                });
    }

    /**
     * The report of each action, with the extras its start method puts; the scan goes along as
     * the result bean of the reports that read one.
     */
    private void openReport(AgeCameraFaceBean face) {
        // The copy keeps every extra that start put (lock flag, group flag, scan info, result,
        // source and statistic prefix) for the report.
        Intent intent = new Intent(getIntent());
        intent.setClassName(this, "com.components." + getReportName(action));
        intent.putExtra("EXTRA_IMG_PATH", scanInfo.getImgList().get(0));
        switch (action) {
            case "ACTION_GENDER_SWITCH":
            case "ACTION_HAIR_STYLE":
            case "ACTION_PREVIOUS_LIFE":
                // A result passed in through start is left as it is; one is built from the scan
                // only when none came.
                if (intent.getParcelableExtra(BaseReportActivity.EXTRA_KEY_RESULT) == null) {
                    FaceDetectBeanV4 result = new FaceDetectBeanV4();
                    result.gender = face.getGender();
                    result.ethnicity = face.getEthnicity();
                    result.setLandMark(face.getFaceContour());
                    if (action.equals("ACTION_HAIR_STYLE")) {
                        // The hairstyle reports read the faces as a list.
                        intent.putParcelableArrayListExtra(BaseReportActivity.EXTRA_KEY_RESULT,
                                new ArrayList<>(Collections.singletonList(result)));
                    } else {
                        intent.putExtra(BaseReportActivity.EXTRA_KEY_RESULT, result);
                    }
                }
                break;
            case "ACTION_ANIMAL_FACE":
            case "ACTION_ANIMAL_PREDICT":
                // Without a face contour no common bean or scale is added.
                if (face.getFaceContour() != null) {
                    CommonFaceBean common = new CommonFaceBean();
                    common.leftEye = face.getFaceContour().get("left_eye");
                    common.rightEye = face.getFaceContour().get("right_eye");
                    common.faceOval = face.getFaceContour().get("face_oval");
                    intent.putExtra("EXTRA_KEY_COMMON", common);
                    // A scale of zero or below falls back to 1.
                    intent.putExtra("EXTRA_KEY_SCALE", face.getImgScale() > 0 ? face.getImgScale() : 1f);
                }
                break;
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                // The pair's report makes the baby of both photos.
                intent.putExtra("EXTRA_KEY_BABY", scanInfo);
                break;
            default:
                break;
        }
        startActivity(intent);
        // Finishing keeps this screen out of the back stack, so leaving the report does not return
        // to the scan.
        finish();
    }

    /**
     * Returns only the simple class name; openReport puts the package in front.
     */
    static String getReportName(String action) {
        switch (action) {
            case "ACTION_AGE_CAMERA":
                return "AgeCameraReportActivity";
            case "ACTION_AGING_SCANNER":
                return "AgingScannerReportActivity";
            case "ACTION_ANIMAL_FACE":
                return "AnimalFaceReportActivity";
            case "ACTION_ANIMAL_PREDICT":
                return "AnimalPredictReportActivity";
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                return "BeautyContestReportActivity";
            case "ACTION_CHANGE_CLOTHING":
                return "ClothingReportActivity";
            case "ACTION_EXOTIC_BLEND":
                return "ExoticBlendReportActivity";
            case "ACTION_FACE_SCORE":
                return "FaceScoreReportActivity";
            case "ACTION_GENDER_SWITCH":
                return "GenderSwapReportActivity";
            case "ACTION_HAIR_STYLE":
                // The backend's try-on, unless config 149 turns it off: then the local overlay.
                HairApiConfig.HairApiSettings hair = (HairApiConfig.HairApiSettings) ServiceLocator.getInstance()
                        .getService(149, HairApiConfig.class);
                // A missing setting counts as enabled, so the online report opens unless the
                // setting is present and turned off.
                return hair == null || hair.isHairApiEnabled() ? "HairStyleOnlineReportActivity"
                        : "HairStyleReportActivity";
            case "ACTION_PREVIOUS_LIFE":
                return "PastAndPresentActivity";
            case "ACTION_REJUVENATION_SHUTTER":
                return "RejuvenationReportActivity";
            case "ACTION_YOUTH":
                return "YouthReportActivity";
            case "ACTION_AI_CARTOON":
                return "AiCartoonReportActivity";
            case "ACTION_PHOTO_FIX":
                return "PhotoFixReportActivity";
            default:
                // The future baby pair.
                return "OtherReportActivity";
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops a scan still running, so openReport cannot start a report after this
        // screen has gone.
        if (scan != null) {
            scan.dispose();
        }
        super.onDestroy();
    }
}
