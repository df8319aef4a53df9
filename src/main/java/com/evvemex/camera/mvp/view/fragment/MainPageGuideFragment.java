/*
 * Shows a non-cancelable home-page dialog that promotes one photo feature, chosen by a function
 * id, at one of three guide positions. show() packs both values into the arguments, and
 * initViews() reads them back. initViews() then picks the hint, images and analytics name, starts
 * the frame animation and, for before/after features, an endless cross-fade between two images. It
 * also advances the stored first/second/third guide flags. The two buttons dismiss the dialog and
 * post EventBus events carrying the function id. onDestroyView() stops both animations.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.FaceScanBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.AppPreferences;
import defaultpackage.Analytics;
import defaultpackage.EventBusManager;
import defaultpackage.FaceAttributeService;
import defaultpackage.GuideCloseEvent;
import defaultpackage.ServiceLocator;

import java.util.Random;

public class MainPageGuideFragment extends BaseDialogFragment {

    @BindView(R.id.iv_mask_off)
    ImageView ivMaskOff;
    @BindView(R.id.iv_mask_on)
    ImageView ivMaskOn;
    private ObjectAnimator animator;
    private AnimatorSet animatorSet;

    @BindView(R.id.tv_open)
    TextView tvOpen;

    /**
     * 引导弹窗位置
     */
    private int guideType;

    /**
     * 功能id  0：future baby  1：exotic appearance  2：gender swap  3：kid  4：previous life  7：wallpapers  9：clothing
     */
    private int funId;
    /**
     * Analytics label for the selected feature; initViews() sets it in every switch branch, and
     * both click events send it.
     */
    private String functionItem;
    /**
     * 动画引导图
     */
    @BindView(R.id.iv_guide)
    ImageView mGuideView;

    @BindView(R.id.tv_hint)
    TextView tvHint;

    @BindView(R.id.tv_guide_des)
    TextView tvGuideDes;

    @BindView(R.id.iv_bg)
    ImageView mIvBg;

    @BindView(R.id.iv)
    ImageView iv;

    /**
     * Either "man" or "woman", derived in initViews(); saved to preferences only when the open
     * button is tapped.
     */
    private String gender;

    /**
     * Function id 17 goes to CallShowGuideFragment instead, so this dialog never handles that id.
     * setCancelable(false) blocks back-press and outside-touch dismissal, so the close button is
     * the only exit.
     */
    public static void show(FragmentManager fm, int guideType, int funId) {
        if (funId == 17) {
            CallShowGuideFragment.show(fm, guideType, funId);
        } else {
            MainPageGuideFragment f = new MainPageGuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("GUIDE_TYPE", guideType);
            bundle.putInt("FUN_ID", funId);
            f.setArguments(bundle);
            f.setCancelable(false);
            f.show(fm, "MainPageGuideFragment");
            VdsAgent.showDialogFragment(f,fm,"MainPageGuideFragment");
        }
    }

    @Override
    public String getClassKey() {
        // Appending guideType gives each guide position its own key, e.g. position 2 yields the
        // base key followed by "2".
        return super.getClassKey() + guideType;
    }

    @Override
    public String getResourceKey(int orientation) {
        return super.getResourceKey(orientation) + guideType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_age_guide;
    }

    @Override
    public void initViews(View rootView) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The defaults (position 1, function 8) also apply when there are no arguments;
            // function 8 falls into the switch's default ageing branch.
            guideType = bundle.getInt("GUIDE_TYPE", 1);
            funId = bundle.getInt("FUN_ID", 8);
        } else {
            guideType = 1;
            funId = 8;
        }

        // The service may return null, and then gender stays 0 and resolves to "woman".
        FaceAttributeService.FaceAttributeResult result = (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().getService(139, FaceAttributeService.class);

        int gender = 0;
        if (result != null) {
            // Only the ageing (8) and kid (3) features read a gender from the result; every other
            // id keeps 0.
            if (funId == 8) {
                gender = result.getAgeingGender();
            } else if (funId == 3) {
                gender = result.getKidGender();
            }
        }

        // Only the value 1 means "man"; 0, 2 or anything else becomes "woman".
        this.gender = (gender == 1 ? "man" : "woman");
        int iconMaskOff, iconMaskOn, iconCircle, hint;
        // needHide turns on the before/after cross-fade. Branches with a single image (iconMaskOn
        // 0) set it to false, because there is nothing to fade to.
        boolean needHide = true;
        switch (funId) {
            //Future Baby
            case 0:
                hint = R.string.hint_guide_baby;
                iconMaskOff = R.drawable.ic_retain_baby;
                iconMaskOn = 0;
                iconCircle = R.drawable.bg_photo_retain;
                functionItem = "FutureBaby";
                needHide = false;
                break;
            //Exotic Appearance
            case 1:
                hint = R.string.hint_guide_exotic;
                iconMaskOff = R.drawable.ic_guide_exotic_before;
                iconMaskOn = R.drawable.ic_guide_exotic_after;
                iconCircle = 0;
                functionItem = "ExoticBlend";
                break;

            //Gender Swap
            case 2:
                hint = R.string.hint_guide_gender;
                iconMaskOff = R.drawable.ic_guide_gender_before;
                iconMaskOn = R.drawable.ic_guide_gender_after;
                iconCircle = 0;
                functionItem = "GenderSwap";
                break;

            //Your Kid
            case 3:
                hint = R.string.hint_kid_guide;
                iconMaskOff = R.drawable.ic_rejuvenation_mask_normal;
                iconMaskOn = R.drawable.ic_rejuvenation_mask_on;
                iconCircle = 0;
                functionItem = "Rejuvenation";
                break;

            //Previous Life
            case 4:
                hint = R.string.hint_guide_previous_life;
                iconMaskOff = R.drawable.ic_guide_life_before;
                iconMaskOn = R.drawable.ic_guide_life_after;
                iconCircle = R.drawable.bg_photo_retain;
                functionItem = "previousLife";
                break;

            //Beauty Contest
            case 5:
                hint = R.string.hint_guide_beauty;
                iconMaskOff = R.drawable.ic_retain_beauty_contest;
                iconMaskOn = 0;
                iconCircle = 0;
                functionItem = "beautycontest";
                needHide = false;
                break;

            //Wallpapers
            case 7:
                hint = R.string.hint_guide_wallpaper;
                iconMaskOff = R.drawable.ic_retain_wallpaper;
                iconMaskOn = 0;
                iconCircle = R.drawable.bg_photo_retain;
                functionItem = "Wallpaper";
                needHide = false;
                break;

            //Clothing
            case 9:
                hint = R.string.hint_guide_clothing;
                iconMaskOff = R.drawable.ic_guide_cloth_before;
                iconMaskOn = R.drawable.ic_guide_cloth_after;
                iconCircle = 0;
                functionItem = "ClothesChanging";
                break;

            //Virtual Hairstyle
            case 10:
                hint = R.string.hint_guide_hair;
                iconMaskOff = R.drawable.ic_guide_hair_before;
                iconMaskOn = R.drawable.ic_guide_hair_after;
                iconCircle = R.drawable.bg_photo_retain;
                functionItem = "Hairstyle";
                break;
            //Animal Face
            case 12:
                hint = R.string.hint_guide_animal_face;
                iconMaskOff = R.drawable.ic_guide_animal_face_before;
                iconMaskOn = R.drawable.ic_guide_animal_face_after;
                iconCircle = R.drawable.bg_photo_retain;
                functionItem = "AnimalFace";
                break;
            //Animal Face Prediction
            case 13:
                hint = R.string.hint_guide_animal_predict;
                iconMaskOff = R.drawable.ic_guide_animal_predict_before;
                iconMaskOn = R.drawable.ic_guide_animal_predict_after;
                iconCircle = 0;
                functionItem = "AnimalPredict";
                break;

            //Age Prediction
            case 14:
                hint = R.string.hint_guide_age_predict;
                iconMaskOff = R.drawable.ic_retain_age_detection;
                iconMaskOn = 0;
                iconCircle = 0;
                functionItem = "AgeRecognition";
                needHide = false;
                break;

            //AI Filter
            case 15:
                hint = R.string.hint_guide_ai_filter;
                iconMaskOff = R.drawable.ic_guide_cartton_before;
                iconMaskOn = R.drawable.ic_guide_cartton_after;
                iconCircle = R.drawable.bg_photo_retain;
                functionItem = "Filter";
                break;

            //Cutout
            case 16:
                hint = R.string.hint_guide_cutout;
                iconMaskOff = R.drawable.ic_guide_cutout_before;
                iconMaskOn = R.drawable.ic_guide_cutout_after;
                iconCircle = 0;
                functionItem = "PS";
                break;

            //Youth
            case 18:
                hint = R.string.hint_guide_youth;
                iconMaskOff = R.drawable.ic_guide_youth;
                iconMaskOn = 0;
                iconCircle = R.drawable.bg_photo_retain;
                functionItem = "Youth";
                needHide = false;
                break;

            //Face Score
            case 19:
                hint = R.string.hint_guide_face_score;
                iconMaskOff = R.drawable.ic_guide_face_score;
                iconMaskOn = 0;
                iconCircle = R.drawable.bg_photo_retain;
                functionItem = "FaceScore";
                needHide = false;
                break;

            // Unlisted ids, including 6, 8, 11 and out-of-range values, become the ageing guide.
            // For "woman" both mask ids are 0, so the images already in the layout are kept.
            default:
                if (TextUtils.equals(this.gender, "man")) {
                    iconMaskOff = R.drawable.ic_age_guide_man_mask_normal;
                    iconMaskOn = R.drawable.ic_age_guide_man_mask_on;
                } else {
                    iconMaskOff = 0;
                    iconMaskOn = 0;
                }
                hint = 0;
                iconCircle = 0;
                functionItem = "Ageing";
                // Rewriting funId here makes the posted events and analytics report 8 for every id
                // that reached the default branch.
                funId = 8;

                // The extra image is shown only for the ageing guide at the first position.
                if (guideType == 1) {
                    iv.setVisibility(View.VISIBLE);
                }
                break;
        }

        // A resource id of 0 means "keep the layout's text". The same check on the image ids below
        // keeps the layout's images.
        if (hint > 0) {
            tvHint.setText(hint);
        }
        //show guide description
        int rate = new Random().nextInt(10) + 90;
        // nextInt(10) returns 0..9, so rate is 90..99; a draw of 3 shows "93%".
        tvGuideDes.setText(getString(R.string.age_guide_desc, rate + "%"));

        if (iconMaskOff > 0) {
            ivMaskOff.setImageResource(iconMaskOff);
        }

        if (iconMaskOn > 0) {
            ivMaskOn.setImageResource(iconMaskOn);
        }
        if (iconCircle > 0) {
            mIvBg.setImageResource(iconCircle);
        }


        // Started after the images are set, so the first fade runs on the chosen pictures.
        if (needHide) {
            clearShownMark();
        }

        startGuideAnimation();

        // The guides form a chain: showing position 1 marks it shown and queues position 2;
        // position 2 clears its own flag and queues 3; position 3 only clears its flag. Other
        // values change nothing.
        if (guideType == 1) {
            AppPreferences.markFirstGuideShown();
            AppPreferences.setSecondGuidePending(true);
        } else if (guideType == 2) {
            AppPreferences.setSecondGuidePending(false);
            AppPreferences.setThirdGuidePending(true);
        } else if (guideType == 3) {
            AppPreferences.setThirdGuidePending(false);
        }
        Analytics.onEvent("HomepageRecPopup", new String[]{"index", guideType + "", "functionItem", functionItem});
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // 0.74 darkens the screen behind the dialog. It is applied in onStart() because
                // getDialog() and its window exist by then.
                params.dimAmount = 0.74f;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners(View rootView) {

    }

    protected void startGuideAnimation() {
        Drawable guideDrawable = mGuideView.getBackground();
        // Assumes the iv_guide background is an AnimationDrawable; the null check covers a view
        // with no background.
        AnimationDrawable animGuideDrawable = (AnimationDrawable) guideDrawable;
        if (animGuideDrawable != null) {
            animGuideDrawable.start();
        }
    }


    public void stopGuideAnimation() {
        Drawable guideDrawable = mGuideView.getBackground();
        AnimationDrawable animGuideDrawable = (AnimationDrawable) guideDrawable;
        if (animGuideDrawable != null) {
            animGuideDrawable.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before cancel(), because AnimatorSet.cancel() also fires
        // onAnimationEnd. Without this, the end callback would build and start the next fade after
        // the view is gone.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }

        if (animator != null) {
            animator.cancel();
        }
        stopGuideAnimation();
        super.onDestroyView();
    }

    /**
     * 淡入 mask on 图、淡出 mask off 图，结束后反向播放，循环往复
     */
    private void clearShownMark() {
        // Timeline of one pass: mask-on fades in from 1000 to 2000 ms, and mask-off fades out from
        // 1500 to 2000 ms. Both finish together, so the set ends at 2000 ms and hands over to
        // animateMaskOff().
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivMaskOn, "alpha", 0.0f, 1.0f);
        animator.setStartDelay(1000);
        animator.setDuration(1000);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ivMaskOff, "alpha", 1.0f, 0.0f);
        animator1.setDuration(500);
        animator1.setStartDelay(1500);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator1);
        // The end listener makes this method and animateMaskOff() call each other, giving an
        // endless loop. It stops only when onDestroyView() strips the listener.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateMaskOff();
            }
        });
        animatorSet.start();
    }


    private void animateMaskOff() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivMaskOn, "alpha", 1.0f, 0.0f);
        animator.setStartDelay(1000);
        animator.setDuration(1000);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ivMaskOff, "alpha", 0.0f, 1.0f);
        animator1.setDuration(500);
        animator1.setStartDelay(1000);
        // Each pass replaces the field, so onDestroyView() always cancels the set that is
        // currently running. In this reverse pass, mask-off returns from 1000 to 1500 ms, and
        // mask-on fades out from 1000 to 2000 ms.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator1);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearShownMark();
            }
        });
        animatorSet.start();
    }


    @OnClick({R.id.tv_open, R.id.iv_close})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
                // Dismissing allowing state loss avoids an exception if the click arrives after
                // the host saved its state. The events below use funId as it was possibly
                // rewritten to 8 in initViews().
                dismissAllowingStateLoss();
                AppPreferences.saveGuideGender(gender);
                EventBusManager.getInstance().post(new FaceScanBean(funId));
                EventBusManager.getInstance().post(new GuideCloseEvent(funId, false));
                Analytics.onEvent("HomepageRecPopupTry", new String[]{"index", guideType + "", "functionItem", functionItem});
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                // The close path posts only GuideCloseEvent with true and saves no gender; the
                // open path posts false plus a FaceScanBean to start the feature.
                EventBusManager.getInstance().post(new GuideCloseEvent(funId, true));
                Analytics.onEvent("HomepageRecPopupClose", new String[]{"index", guideType + "", "functionItem", functionItem});
                break;
        }
    }

}
