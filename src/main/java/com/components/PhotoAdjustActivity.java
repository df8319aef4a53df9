/*
 * Takes a photo path and flow settings through intent extras, decodes the photo, turns it upright
 * and shows it in a TransformableImageView for adjusting. The back, rotate and done buttons all go
 * through onViewClick. Done writes the view's result bitmap to a new JPEG. It then hands that
 * path, with the action, lock flag, source and statistic prefix, to ScanningActivity and closes.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.camera.R;

import java.io.File;
import java.util.List;

import defaultpackage.BasePresenter;
import defaultpackage.BitmapDecoder;
import defaultpackage.ImageDecoder;
import defaultpackage.PhotoStorage;

/**
 * 照片校正: the user moves, zooms and turns the photo until the face sits in the frame; done
 * saves the photo as it shows and goes on to the action's scan.
 */
public class PhotoAdjustActivity extends BaseMvpActivity {

    RelativeLayout mLayoutAdjust;
    RelativeLayout mLayoutAdjustTop;
    RelativeLayout mLayoutAdjustLeft;
    RelativeLayout mLayoutAdjustRight;
    RelativeLayout mLayoutAdjustBottom;
    RelativeLayout mLayoutAdjustBtnPanel;
    TransformableImageView mAdjustView;
    ImageView mFaceMaskView;
    ImageView mDashedCross;
    ImageView mBtnBack;
    TextView mTvUserTxt;
    ImageView mBtnDone;
    ImageView mBtnRotate;
    ImageView mLoadingView;
    RecyclerView mRvFunList;
    View mTipView;
    FrameLayout mLayoutMask;

    private String imagePath;
    private String action;
    private String from;
    private String statisticPrefix;
    private boolean lockFun;

    /**
     * Each argument is stored as an extra under a fixed key. initData() reads back the path,
     * action, source, statistic prefix and lock flag by those same keys.
     */
    public static void start(Activity activity, String imagePath, String action, String from, boolean backCamera,
                             boolean fromCamera, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(activity, PhotoAdjustActivity.class);
        intent.putExtra("EXTRA_IMG_PATH", imagePath);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_BACK_CAMERA", backCamera);
        intent.putExtra("EXTRA_FROM_CAMERA", fromCamera);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_adjust;
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public void initData() {
        imagePath = getIntent().getStringExtra("EXTRA_IMG_PATH");
        action = getIntent().getStringExtra("EXTRA_ACTION");
        from = getIntent().getStringExtra("EXTRA_FROM");
        statisticPrefix = getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX");
        lockFun = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        // The loading view, mask layer and function list all start hidden on this screen.
        mLoadingView.setVisibility(View.GONE);
        mLayoutMask.setVisibility(View.GONE);
        mRvFunList.setVisibility(View.GONE);
        Bitmap bitmap = BitmapDecoder.decodeSampled(imagePath, 400, 1500);
        // A photo that cannot be decoded ends the screen with a toast instead of opening an empty
        // editor.
        if (bitmap == null) {
            showToast(getString(R.string.tip_no_face));
            finish();
            return;
        }
        int degree = ImageDecoder.getRotation(imagePath);
        // Rotates only when the reported degree is non-zero; otherwise the decoded bitmap is used
        // as it is.
        final Bitmap photo = degree != 0 ? ImageDecoder.rotateBitmap(bitmap, degree) : bitmap;
        // The view scales the photo to its own width, so it is set once the view is laid out.
        mAdjustView.post(() -> mAdjustView.setImageBitmap(photo));
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_adjust_rotate) {
            mAdjustView.rotate90();
        } else if (id == R.id.btn_adjust_done) {
            onAdjustDone();
        }
    }

    private void onAdjustDone() {
        // The file is named by the current time in milliseconds, so each save creates a new file
        // in the storage directory.
        String path = PhotoStorage.storageDir + File.separator + System.currentTimeMillis() + ".jpg";
        // If the write fails, the screen stays open with its current adjustment so the user can
        // try again.
        if (!BitmapDecoder.saveBitmap(path, mAdjustView.getResultBitmap())) {
            showToast(getString(R.string.save_failed));
            return;
        }
        // The scanning screen also takes the photo fix and the cartoon on to their reports.
        ScanningActivity.start(this, action, lockFun, null, path, false, null, from, statisticPrefix, null, null);
        // Finishes only after the scan screen has been started, so going back from there does not
        // return here.
        finish();
    }
}
