/*
 * A loading view that plays a Lottie animation while shown, stops it when hidden, and absorbs
 * touches meanwhile.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.evvemex.camera.R;

public class LoadingView extends FrameLayout implements View.OnTouchListener {
    private LottieAnimationView animationView;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The animation view is looked up only after inflation, so show and hide need this view to
        // be inflated from a layout that contains anim_view.
        animationView = findViewById(R.id.anim_view);
        setOnTouchListener(this);
    }

    public void show() {
        setVisibility(VISIBLE);
        animationView.playAnimation();
    }

    public void hide() {
        setVisibility(GONE);
        animationView.cancelAnimation();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, so views underneath get none while this view is
        // visible.
        return true;
    }
}
