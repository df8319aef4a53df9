/*
 * Three triggers start and stop the loop: setNeedPlay, attaching to the window and detaching from
 * it. isAnimating makes repeated starts or stops no-ops. A single AnimatorSet fades iv_original in
 * and then out, and onAnimationUpdate gives iv_effect the complementary alpha. An end listener
 * restarts the set for as long as the loop should continue.
 */
package com.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.fragment.MainFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Loops a cross-fade between iv_original and iv_effect while needPlay is set and
 * MainFragment.enableCpuAd is true.
 */
public class MainFlowEffectAnimView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    private AnimatorSet animatorSet;
    private boolean isAnimating;//动画是否正在执行

    private View originalView;

    private View effectView;

    /**
     * Remembers the request, so onAttachedToWindow can resume and onDetachedFromWindow can pause
     * without changing it.
     */
    private boolean needPlay;

    public MainFlowEffectAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFlowEffectAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        originalView = findViewById(R.id.iv_original);
        effectView = findViewById(R.id.iv_effect);
    }

    public void setNeedPlay(boolean needPlay) {
        this.needPlay = needPlay;
        if (this.needPlay) {
            startEffect();
        }else{
            stopEffect();
        }

    }

    private void startEffect() {
        if (isAnimating) {
            return;
        }

        // When the flag is off, nothing starts and isAnimating stays false, so a later call can
        // try again.
        if(!MainFragment.enableCpuAd){
            return;
        }

        // Matches animated value 0: original fully transparent, effect fully opaque.
        originalView.setAlpha(0f);
        effectView.setAlpha(1f);
        originalView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(originalView, View.VISIBLE);
        effectView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(effectView, View.VISIBLE);

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();

            // One cycle is 1000 ms delay + 1500 ms fade-in, then 1000 ms delay + 1500 ms fade-out:
            // 5000 ms in total.
            ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
            va.addUpdateListener(this);
            va.setDuration(1500L);
            va.setStartDelay(1000L);

            ValueAnimator va2 = ValueAnimator.ofFloat(1f, 0f);
            va2.addUpdateListener(this);
            va2.setDuration(1500L);
            va2.setStartDelay(1000L);
            animatorSet.play(va).before(va2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    //循环执行
                    if (isAnimating&&MainFragment.enableCpuAd) {
                        animatorSet.start();
                    }
                }
            });
        }

        // If the set is somehow still running, it is restarted from the beginning.
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
            isAnimating = false;
        }

        animatorSet.start();
        isAnimating = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (needPlay) {
            startEffect();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // needPlay stays set, so reattaching restarts the loop.
        super.onDetachedFromWindow();
        if (needPlay) {
            stopEffect();
        }
    }

    private void stopEffect() {
        if (!isAnimating) {
            return;
        }

        isAnimating = false;

        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            // The set is dropped only when it was running; the next startEffect builds a new one.
            animatorSet = null;
        }

        // Resting state: only the effect view shows, fully opaque.
        originalView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(originalView, View.GONE);
        effectView.setAlpha(1f);
        effectView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(effectView, View.VISIBLE);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (effectView != null) {
            // Both views get alpha from the same value, so they always add up to 1.
            float value = (float) animation.getAnimatedValue();
            originalView.setAlpha(value);
            effectView.setAlpha(1 - value);
        }
    }
}
