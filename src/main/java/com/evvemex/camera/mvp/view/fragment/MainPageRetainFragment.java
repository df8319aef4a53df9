/*
 * Shows a non-cancelable retention dialog built from a FaceScanBean passed in the fragment
 * arguments. show() packs the bean and initViews() reads it back, picks the mask images, hint
 * title and analytics item name by the bean's item id, starts the animations and schedules the
 * quit button; onBtnClick() then dismisses the dialog and routes the chosen action. The fields
 * functionItem and showCount are set once in initViews() and shared by every analytics event sent
 * later from onBtnClick(). The two mask animations call each other in a loop, and onDestroyView()
 * stops them, the pulse, the guide animation and the delayed subscription.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.FaceScanBean;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.AppPreferences;
import defaultpackage.Analytics;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import defaultpackage.EventBusManager;
import defaultpackage.FaceAttributeService;
import defaultpackage.SchedulerProvider;
import defaultpackage.ServiceLocator;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class MainPageRetainFragment extends BaseDialogFragment {

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_mask_off)
    ImageView ivMaskOff;
    @BindView(R.id.iv_mask_on)
    ImageView ivMaskOn;
    @BindView(R.id.iv_guide)
    ImageView mGuideView;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.tv_quit)
    TextView tvQuit;

    @BindView(R.id.tv_hint)
    TextView tvHint;

    /**
     * Null until initViews() finds a FaceScanBean under EXTRA_BEAN; the open button posts it
     * unchanged to the event bus.
     */
    private FaceScanBean faceScanBean;
    private String functionItem;
    /**
     * Holds whichever of the reveal or hide sets is running, because each half reassigns it before
     * starting, so onDestroyView() cancels the live one.
     */
    private AnimatorSet maskAnimatorSet;
    /**
     * Number of showings including this one, kept as a string because it goes straight into
     * analytics parameter arrays.
     */
    private String showCount;

    /**
     * setCancelable(false) makes the dialog ignore back presses and outside taps, so it closes
     * only through its three buttons; the bundle key must stay EXTRA_BEAN to match initViews().
     */
    public static void show(FragmentManager fm, FaceScanBean bean) {
        MainPageRetainFragment dialog = new MainPageRetainFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_BEAN", bean);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        dialog.show(fm, "MainPageRetainFragment");
        // Reports the same show call, with the same tag, to VdsAgent after the real show.
        VdsAgent.showDialogFragment(dialog, fm, "MainPageRetainFragment");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_retain;
    }

    @Override
    public void initViews(View view) {
        ivBg.setImageResource(R.drawable.bg_photo_retain);
        Bundle args = getArguments();
        String functionTitle = "";
        if (args != null) {
            Object bean = args.getSerializable("EXTRA_BEAN");
            // The instanceof check also fails when the key is absent, leaving faceScanBean null.
            if (bean instanceof FaceScanBean) {
                faceScanBean = (FaceScanBean) bean;
            }
        }
        // Without a bean the method stops here: no hint, no animations, no count increment or
        // analytics, and tvQuit is never scheduled to appear.
        if (faceScanBean == null) {
            return;
        }
        // Each listed item id sets the hint title, the mask image(s) and the functionItem
        // analytics name; only ids 3 and 8 also set ivMaskOn. An unlisted id leaves the title
        // empty and functionItem null.
        switch (faceScanBean.getItemId()) {
            case 3:
                functionTitle = "童颜的你";
                ivMaskOff.setImageResource(R.drawable.ic_rejuvenation_mask_normal);
                ivMaskOn.setImageResource(R.drawable.ic_rejuvenation_mask_on);
                functionItem = "Rejuvenation";
                break;
            case 8:
                functionTitle = "变老";
                FaceAttributeService.FaceAttributeResult faceAttributeResult =
                        (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().getService(
                                139, FaceAttributeService.class);
                // Gender stays 0 when the service returns no result, so the woman drawables are
                // the fallback.
                int gender = 0;
                if (faceAttributeResult != null) {
                    gender = faceAttributeResult.getGender();
                }
                ivMaskOff.setImageResource(gender == 0 ? R.drawable.ic_age_guide_woman_mask_normal
                        : R.drawable.ic_age_guide_man_mask_normal);
                ivMaskOn.setImageResource(gender == 0 ? R.drawable.ic_age_guide_woman_mask_on
                        : R.drawable.ic_age_guide_man_mask_on);
                functionItem = "Ageing";
                break;
            case 13:
                functionTitle = "动物预测";
                ivMaskOff.setImageResource(R.drawable.ic_retain_animal_predict);
                functionItem = "AnimalPredict";
                break;
            case 1:
                functionTitle = "异国风情";
                ivMaskOff.setImageResource(R.drawable.ic_retain_exotic_blend);
                functionItem = "ExoticBlend";
                break;
            case 10:
                functionTitle = "换发型";
                ivMaskOff.setImageResource(R.drawable.ic_retain_hair_style);
                functionItem = "Hairstyle";
                break;
            case 0:
                functionTitle = "宝宝预测";
                ivMaskOff.setImageResource(R.drawable.ic_retain_baby);
                functionItem = "FutureBaby";
                break;
            case 9:
                functionTitle = "换装";
                ivMaskOff.setImageResource(R.drawable.ic_retain_clothing);
                functionItem = "ClothesChanging";
                break;
            case 2:
                functionTitle = "性别转换";
                ivMaskOff.setImageResource(R.drawable.ic_retain_gender_swap);
                functionItem = "GenderSwap";
                break;
            case 16:
                functionTitle = "换背景";
                ivMaskOff.setImageResource(R.drawable.ic_retain_cutout);
                functionItem = "PS";
                break;
            case 12:
                functionTitle = "动物人脸";
                ivMaskOff.setImageResource(R.drawable.ic_retain_animal_face);
                functionItem = "AnimalFace";
                break;
            case 5:
                functionTitle = "比美";
                ivMaskOff.setImageResource(R.drawable.ic_retain_beauty_contest);
                functionItem = "beautycontest";
                break;
            case 4:
                functionTitle = "前世今生";
                ivMaskOff.setImageResource(R.drawable.ic_retain_previous_life);
                functionItem = "previousLife";
                break;
            case 14:
                functionTitle = "年龄检测";
                ivMaskOff.setImageResource(R.drawable.ic_retain_age_detection);
                functionItem = "AgeRecognition";
                break;
            default:
                break;
        }
        // hint_retain is formatted with the title, so an unlisted id inserts the empty string.
        String hint = getString(R.string.hint_retain, functionTitle);
        tvHint.setText(hint);
        // Only the two items whose cases also set ivMaskOn run the mask loop and the open-button
        // pulse; the match is on title text, so these strings and the case titles must change
        // together.
        if (functionTitle.equals("变老") || functionTitle.equals("童颜的你")) {
            playMaskRevealSequence();
            startPulseAnimation();
        }
        startGuideAnimation();

        //留存弹窗展示的次数
        int showCountTemp = AppPreferences.getRetainShowCount() + 1;
        // The count is saved before any event is sent, e.g. a stored 4 becomes 5 and every event
        // from this showing, including the later button events, carries "5".
        AppPreferences.setRetainShowCount(showCountTemp);
        showCount = String.valueOf(showCountTemp);
        //留存页埋点
        Analytics.onEvent("APPExitRetentionPopupShow", new String[]{"PopupShowCount", showCount, "RetentionfunctionItem", functionItem});

        //首页弹窗展示数据收集
        Analytics.onEvent("HomepageRecPopup", new String[]{"index", showCount, "functionItem", functionItem});
        //退出按钮 展示后2秒显示
        delaySubscription = Observable.just("").delay(2000, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        // observeOn moves this to the main thread after the 2000 ms delay, so the
                        // quit button can first be tapped two seconds after the dialog is set up.
                        tvQuit.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvQuit, View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the delay chain are ignored here.
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                });

    }

    /**
     * Scales the open button from 105% down to 95% over 700 ms; with RESTART it jumps back to 105%
     * each cycle and repeats until onDestroyView() cancels it.
     */
    private void startPulseAnimation() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.05f, 0.95f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.05f, 0.95f);
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(tvOpen, scaleX, scaleY);
        pulseAnimator.setDuration(700).setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.start();
    }


    /**
     * The layout must give iv_guide an AnimationDrawable background, since any other drawable
     * fails the cast; a null background is skipped.
     */
    protected void startGuideAnimation() {
        AnimationDrawable animation = (AnimationDrawable) mGuideView.getBackground();
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Called from onDestroyView() so the frame animation stops with the view.
     */
    public void stopGuideAnimation() {
        AnimationDrawable animation = (AnimationDrawable) mGuideView.getBackground();
        if (animation != null) {
            animation.stop();
        }

    }

    /**
     * Created only by startPulseAnimation(), so it stays null for items without the mask loop,
     * which is why onDestroyView() checks it.
     */
    private ObjectAnimator pulseAnimator;
    /**
     * Assigned in initViews() after the bean check, so it is null when that method returned early.
     */
    private Disposable delaySubscription;


    @Override
    public void initListeners(View view) {

    }

    @Override
    public void initData() {

    }

    /**
     * Stops every animation and the pending quit-button timer before the view is torn down, so
     * none of them reaches a view afterwards.
     */
    @Override
    public void onDestroyView() {
        if (maskAnimatorSet != null) {
            // cancel() fires onAnimationEnd, which would start the next sequence
            maskAnimatorSet.removeAllListeners();
            maskAnimatorSet.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (delaySubscription != null) {
            delaySubscription.dispose();
        }
        stopGuideAnimation();
        super.onDestroyView();
    }

    /**
     * One half of an endless loop: ivMaskOn fades in from 1500 to 3500 ms while ivMaskOff fades
     * out from 2500 to 3500 ms, then onAnimationEnd starts the hide half. With the hide half
     * lasting 2500 ms, one full cycle takes 6 s.
     */
    private void playMaskRevealSequence() {
        ObjectAnimator maskOnAnim = ObjectAnimator.ofFloat(ivMaskOn, "alpha", 0.0f, 1.0f);
        maskOnAnim.setStartDelay(1500);
        maskOnAnim.setDuration(2000);
        ObjectAnimator maskOffAnim = ObjectAnimator.ofFloat(ivMaskOff, "alpha", 1.0f, 0.0f);
        maskOffAnim.setDuration(1000);
        maskOffAnim.setStartDelay(2500);
        maskAnimatorSet = new AnimatorSet();
        maskAnimatorSet.playTogether(maskOnAnim, maskOffAnim);
        maskAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playMaskHideSequence();
            }
        });
        maskAnimatorSet.start();
    }

    /**
     * Reverses the reveal: from 1500 ms ivMaskOff fades back in over 500 ms and ivMaskOn fades out
     * over 1000 ms, so the set ends at 2500 ms and hands back to playMaskRevealSequence().
     */
    private void playMaskHideSequence() {
        ObjectAnimator maskOnAnim = ObjectAnimator.ofFloat(ivMaskOn, "alpha", 1.0f, 0.0f);
        maskOnAnim.setStartDelay(1500);
        maskOnAnim.setDuration(1000);
        ObjectAnimator maskOffAnim = ObjectAnimator.ofFloat(ivMaskOff, "alpha", 0.0f, 1.0f);
        maskOffAnim.setDuration(500);
        maskOffAnim.setStartDelay(1500);
        maskAnimatorSet = new AnimatorSet();
        maskAnimatorSet.playTogether(maskOnAnim, maskOffAnim);
        maskAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playMaskRevealSequence();
            }
        });
        maskAnimatorSet.start();
    }

    @OnClick({R.id.iv_close, R.id.tv_open, R.id.tv_quit})
    public void onBtnClick(View view) {
        // Every button dismisses first; dismissAllowingStateLoss does not throw if state was
        // already saved. The work below uses fields only, so it still runs after the dismissal.
        dismissAllowingStateLoss();
        switch (view.getId()) {
            case R.id.iv_close:
                //留存页埋点
                Analytics.onEvent("APPExitRetentionPopupClose"
                        , new String[]{"PopupShowCount", showCount, "RetentionfunctionItem", functionItem});

                //首页弹窗点击数据收集
                Analytics.onEvent("HomepageRecPopClose", new String[]{"index", showCount, "functionItem", functionItem});
                break;
            case R.id.tv_open:
                // Posts the same bean the dialog was opened with; the try record below is stored
                // as showCount&functionItem, e.g. "5&Ageing".
                EventBusManager.getInstance().post(faceScanBean);
                //主页 留存弹窗数据收集
                AppPreferences.saveRetainTryRecord(showCount + "&" + functionItem);
                //留存页埋点
                Analytics.onEvent("APPExitRetentionPopupTry"
                        , new String[]{"PopupShowCount", showCount, "RetentionfunctionItem", functionItem});

                //首页弹窗点击数据收集
                Analytics.onEvent("HomepageRecPopupTry", new String[]{"index", showCount, "functionItem", functionItem});
                break;
            case R.id.tv_quit:
                //留存页埋点
                Analytics.onEvent("APPExitRetentionPopupExit"
                        , new String[]{"PopupShowCount", showCount, "RetentionfunctionItem", functionItem});
                // Finishes the host activity itself, not just the dialog.
                getActivity().finish();
                break;
            default:
                break;
        }
    }


}
