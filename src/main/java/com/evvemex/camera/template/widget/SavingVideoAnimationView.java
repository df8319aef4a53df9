package com.evvemex.camera.template.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The spinning mark shown while a collage is being saved.
 */
public class SavingVideoAnimationView extends ImageView {
    private ObjectAnimator animator;

    public SavingVideoAnimationView(Context context) {
        super(context);
    }

    public SavingVideoAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the view and turns it once a second until it is detached.
     */
    public void startAnimation() {
        setVisibility(View.VISIBLE);
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
