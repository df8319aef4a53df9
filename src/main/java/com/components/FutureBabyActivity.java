package com.components;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.R;

import java.util.List;

import defaultpackage.BasePresenter;
import defaultpackage.BitmapDecoder;

/**
 * The photo pair of the future baby and the beauty contest: your photo, then your partner's or
 * rival's from the camera again; start scans the pair. A group photo holds both faces and goes
 * to the scan alone.
 */
public class FutureBabyActivity extends BaseMvpActivity {

    private String youAction;
    private String firstPath;
    private String secondPath;
    private String from;
    private boolean lockFun;
    private ImageView firstView;
    private ImageView secondView;
    private TextView startView;

    /**
     * A partner or rival action brings the second photo to the pair already open, and the camera
     * above it closes.
     */
    public static void start(Activity activity, String action, String firstPath, String secondPath, String from,
                             boolean isGroup, boolean lockFun) {
        Intent intent = new Intent(activity, FutureBabyActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FIRST_PATH", firstPath);
        intent.putExtra("EXTRA_SECOND_PATH", secondPath);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_GROUP", isGroup);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_future_baby;
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public void initData() {
        firstView = findViewById(R.id.iv_pair_first);
        secondView = findViewById(R.id.iv_pair_second);
        startView = findViewById(R.id.tv_pair_start);
        findViewById(R.id.iv_pair_back).setOnClickListener(v -> finish());
        secondView.setOnClickListener(v -> openSecondCamera());
        startView.setOnClickListener(v -> startScan());
        readPhoto(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readPhoto(intent);
    }

    private void readPhoto(Intent intent) {
        String action = intent.getStringExtra("EXTRA_ACTION");
        from = intent.getStringExtra("EXTRA_FROM");
        lockFun = intent.getBooleanExtra("EXTRA_LOCK_FUN", false);
        if (TextUtils.equals(action, "ACTION_PREDICT_BABY_PARTNER") || TextUtils.equals(action, "ACTION_BEAUTY_CONTEST_RIVAL")) {
            secondPath = intent.getStringExtra("EXTRA_SECOND_PATH");
            secondView.setImageBitmap(BitmapDecoder.decodeSampled(secondPath, 400, 1500));
        } else {
            youAction = action;
            firstPath = intent.getStringExtra("EXTRA_FIRST_PATH");
            firstView.setImageBitmap(BitmapDecoder.decodeSampled(firstPath, 400, 1500));
            ((TextView) findViewById(R.id.tv_pair_title)).setText(isBaby() ? R.string.future_baby : R.string.beauty_contest);
            if (intent.getBooleanExtra("EXTRA_GROUP", false)) {
                secondPath = firstPath;
                startScan();
                return;
            }
        }
        startView.setEnabled(firstPath != null && secondPath != null);
    }

    private boolean isBaby() {
        return TextUtils.equals(youAction, "ACTION_PREDICT_BABY_YOU");
    }

    /**
     * The camera of the second photo, with the extras of TakePhotoActivity.startLocked; that
     * screen joins the build with the home screen, so it is named here by its class name.
     */
    private void openSecondCamera() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.components.TakePhotoActivity");
        intent.putExtra("EXTRA_ACTION", isBaby() ? "ACTION_PREDICT_BABY_PARTNER" : "ACTION_BEAUTY_CONTEST_RIVAL");
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", isBaby() ? "Baby" : "Beauty");
        startActivity(intent);
    }

    private void startScan() {
        ScanningActivity.start(this, youAction, firstPath, secondPath, from, isBaby() ? "Baby" : "Beauty", lockFun);
        finish();
    }
}
