/*
 * Hosts a single-photo picker with a gallery tab and, unless the caller sets the not-support-model
 * flag, a model-photo tab, and returns the chosen image's saved path to the caller through the
 * activity result. Callers launch it with start or startWithOptions, and initData copies their
 * extras into fields that later drive analytics and the follow-up navigation. A picked image
 * reaches handleImageResult, which writes a bitmap to a file, sets RESULT_OK with the path and a
 * model flag, and, for home-page launches, opens the next screen for "Filter" or "PS" before
 * finishing. Every exit goes through onBackClick, which may first show a dialog steering the user
 * to the model tab, gated by the popup flag in AppPreferences.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.UnlockFunTextDialog;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.AppPreferences;
import defaultpackage.Analytics;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapDecoder;
import defaultpackage.ImageDecoder;
import defaultpackage.ModelRepository;
import defaultpackage.PhotoStorage;
import defaultpackage.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 单张图片选取
 */
public class PhotoSelectActivity extends BaseMvpActivity {

    @BindView(com.money.xy.R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.layout_tab)
    TabLayout mTabLayout;
    @BindView(com.money.xy.R.id.view_pager)
    ViewPager mViewPager;
    /**
     * When true, only the gallery fragment is created and the tab bar is hidden, and onBackClick
     * skips its dialog.
     */
    private boolean notSupportModel;
    /**
     * Always holds two titles while fragments may hold one; the adapter count comes from
     * fragments, so the second title is only read when the model fragment exists.
     */
    private List<String> tabTitles;
    private List<BaseMvpFragment> fragments;

    /**
     * Function key from the caller: "Filter" and "PS" pick the follow-up screen and event names,
     * and it is the functionItem value in the common album events.
     */
    private String statisticFun;
    private String from;
    private boolean unlockFun;
    private int index;

    /**
     * Result extras: the saved file path and whether it came from a model.
     */
    public static String pathExtra = "EXTRA_PATH";
    public static String isModelExtra = "EXTRA_IS_MODEL";

    /**
     * Request extras read back in initData; the not-support-model flag uses the literal key
     * "extra_not_support_model" instead.
     */
    public static String fromExtra = "EXTRA_FROM";
    public static String indexExtra = "EXTRA_INDEX";
    public static String statisticFunExtra = "EXTRA_STATISTIC_FUN";
    public static String unlockFunExtra = "EXTRA_UNLOCK_FUN";
    public static String fromHomepageExtra = "EXTRA_FROM_HOMEPAGE";

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(com.money.xy.R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Sets only the model flag and statisticFun, so initData falls back to null for from, false
     * for unlockFun and the home-page flag, and 0 for index.
     */
    public static void start(Activity activity, int reqCode, boolean notSupportModel,String statisticFun) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("extra_not_support_model", notSupportModel);
        intent.putExtra(statisticFunExtra,statisticFun);
        activity.startActivityForResult(intent, reqCode);
    }


    /**
     * Unlike start, also passes the entry point, unlock state, target index and the home-page
     * flag, which shows the next arrow and makes handleImageResult open the follow-up screen.
     */
    public static void startWithOptions(Activity activity, int reqCode, boolean notSupportModel, String statisticFun, String from, boolean unlockFun,boolean fromHomePage,int index) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("extra_not_support_model", notSupportModel);
        intent.putExtra(statisticFunExtra,statisticFun);

        intent.putExtra(fromExtra,from);
        intent.putExtra(unlockFunExtra,unlockFun);
        intent.putExtra(fromHomepageExtra,fromHomePage);
        intent.putExtra(indexExtra,index);

        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void initData() {

        if(getIntent().getBooleanExtra(fromHomepageExtra,false)) {
            findViewById(R.id.iv_next).setVisibility(View.VISIBLE);
        }

        statisticFun = getIntent().getStringExtra(statisticFunExtra);
        from = getIntent().getStringExtra(fromExtra);
        unlockFun = getIntent().getBooleanExtra(unlockFunExtra,false);
        index = getIntent().getIntExtra(indexExtra,0);



        mTvTitle.setText(R.string.select_photo);
        notSupportModel = getIntent().getBooleanExtra("extra_not_support_model", false);
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.my_gallery));
        tabTitles.add(getString(R.string.model_photo));

        fragments = new ArrayList<>();
        fragments.add(GallerySelectFragment.newInstance());
        // The gallery fragment is always page 0 and the model fragment page 1; the page listener
        // and onPopupConfirm rely on that order.
        if (!notSupportModel) {
            fragments.add(ModelSelectFragment.newInstance());
        } else {
            findViewById(R.id.rl_tab).setVisibility(View.GONE);
            findViewById(R.id.title_divider).setVisibility(View.VISIBLE);
        }
        // Page 1 is the model tab, so opening it marks the popup as shown in AppPreferences, the
        // same mark set after the back dialog appears.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 1 && AppPreferences.shouldShowPopup()) {
                    AppPreferences.markPopupShown();
                }
                if(position == 0) {
                    Analytics.trackEvent("CommonAlbumMyShow", new String[]{"functionItem",statisticFun});
                } else if(position ==1) {
                    Analytics.trackEvent("CommonAlbumModelShow", new String[]{"functionItem",statisticFun});
                }
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        // Returns the prebuilt fragment instances from the list instead of creating new ones per
        // position.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });

        Analytics.trackEvent("CommonAlbumShow", new String[]{"functionItem",statisticFun});
        // Sent by hand because ViewPager does not call onPageSelected for the initial page 0.
        Analytics.trackEvent("CommonAlbumMyShow", new String[]{"functionItem",statisticFun});

        // Entry events are sent only for the "Filter" and "PS" functions; other keys send just the
        // album events above.
        if(statisticFun.equals("Filter")) {
            Analytics.trackEvent("FilterChoosePhoto", new String[]{"FunctionEntrance",from});
        } else if(statisticFun.equals("PS")) {
            Analytics.trackEvent("PSChoosePhoto", new String[]{"FunctionEntrance",from});
        }

    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {

    }

    /**
     * 图片处理
     *
     * @param uri     原图
     * @param modelId 模板Id
     */
    public void handleImageResult(Uri uri, int modelId,int itemIndex) {
        // Gallery picks (modelId <= 0) with a real file path replace the full-size bitmap with a
        // sampled decode from that path, rotated by its stored rotation. Model picks, and picks
        // with no real path, keep the bitmap read from the uri.
        try {
            // The full image is read from the uri first; an IOException here or in the steps below
            // jumps to the catch block, so no result is set.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            if (modelId <= 0) {
                String path = ImageDecoder.getRealPath(this, uri);
                if (!TextUtils.isEmpty(path)) {
                    bitmap = BitmapDecoder.decodeSampled(path, 400, 1500);
                    int degree = ImageDecoder.getRotation(path);
                    if (degree != 0)
                        bitmap = ImageDecoder.rotateBitmap(bitmap, degree);
                }
            }

            String path;
            // Model picks are written to the path ModelRepository gives for that id; gallery picks
            // get a new file in PhotoStorage.storageDir named from the current millisecond count
            // plus ".jpg".
            if (modelId > 0) {
                path = ModelRepository.getModelPath(modelId);
            } else {
                path = PhotoStorage.storageDir + File.separator + System.currentTimeMillis() + ".jpg";
            }

            BitmapDecoder.saveBitmap(path, bitmap);
            //标记弹窗
            AppPreferences.markPopupShown();
            Intent intent = new Intent();
            intent.putExtra(pathExtra, path);
            // True exactly when a model id above zero was passed, matching the path choice above.
            intent.putExtra(isModelExtra, modelId > 0);
            setResult(RESULT_OK, intent);

            //action事件
            if(modelId>0) {
                // PSItem is reported 1-based, so itemIndex 0 is sent as "1".
                Analytics.trackEvent("CommonAlbumModelChoosePhoto",
                        new String[]{"functionItem",
                        statisticFun,
                        "PSItem",""+(itemIndex+1)});
            } else {
                Analytics.trackEvent("CommonAlbumMyChoosePhoto", new String[]{"functionItem",statisticFun});
            }


            // Home-page launches jump straight to the follow-up screen; the result set above still
            // goes to the caller when this activity finishes.
            if(getIntent().getBooleanExtra(fromHomepageExtra,false)) {
                if(statisticFun.equals("Filter")) {
                    AiCartoonReportActivity.start(PhotoSelectActivity.this, path, from, "Filter",unlockFun);
                    Analytics.trackEvent("FilterChoosePhotoChoosePhoto", new String[]{"FunctionEntrance",from});
                } else if(statisticFun.equals("PS")) {
                    MattingEditActivity.launch(PhotoSelectActivity.this, path, index, from,unlockFun);

                    Analytics.trackEvent("PSChoosePhotoChoosePhoto", new String[]{"FunctionEntrance",from});
                }
            }

            finish();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("获取图片失败");
            // On failure the back logic runs, so the user may see the model dialog instead of the
            // screen closing.
            onBackClick();
        }
    }

    /**
     * Dialog confirm: moves to the model tab with a smooth scroll and keeps the picker open.
     */
    private void onPopupConfirm(View v) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1, true);
        }
        Analytics.trackEvent("CommonAlbumModelPopupConfirm", new String[]{"functionItem",statisticFun});

    }

    /**
     * Dialog cancel: closes with RESULT_CANCELED.
     */
    private void onPopupCancel(View v) {
        Analytics.trackEvent("CommonAlbumModelPopupCancel", new String[]{"functionItem",statisticFun});
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Hardware back goes through the same dialog check as the back icon.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @OnClick(com.money.xy.R.id.iv_back)
    public void onBackClick() {
        // The dialog only appears when a model tab exists and AppPreferences asks for it; marking
        // it shown right after display means the next back press takes the else branch.
        if (!notSupportModel && AppPreferences.shouldShowPopup()) {
            UnlockFunTextDialog.show(this, R.string.photo_select_dialog_title,
                    R.string.photo_select_dialog_yes, R.string.back, this::onPopupConfirm, this::onPopupCancel);
            AppPreferences.markPopupShown();

            Analytics.trackEvent("CommonAlbumModelPopupShow", new String[]{"functionItem",statisticFun});
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    /**
     * 拍照
     */
    @OnClick({R.id.iv_next,R.id.ll_take_photo})
    public void onTakePhoto() {
        // Bound to both the next arrow and the take-photo row; it finishes even when statisticFun
        // is neither "Filter" nor "PS", leaving the default canceled result.
        if(statisticFun.equals("Filter")) {
            TakePhotoActivity.startLocked(this, "ACTION_AI_CARTOON",from,unlockFun);

            Analytics.trackEvent("FilterChoosePhotoTakePhoto", new String[]{"FunctionEntrance",from});
        } else if(statisticFun.equals("PS")) {
            TakePhotoActivity.startMatting(this,index,from,unlockFun,false);

            Analytics.trackEvent("PSChoosePhotoTakePhoto", new String[]{"FunctionEntrance",from});
        }

        finish();
    }
}
