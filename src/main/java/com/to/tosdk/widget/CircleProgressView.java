/*
 * Draws a ring clockwise from the top. A linear ValueAnimator grows its sweep from 0 to 360
 * degrees over the given time, and each frame redraws the view.
 */
package com.to.tosdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import defaultpackage.DensityUtils;

/**
 * A ring that fills once around in the given time.
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float sweep;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp(2));
        // An opaque colour in ARGB form; the leading ff is full alpha.
        paint.setColor(0xffffc107);
    }

    public void startProgress(int millis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
        // Linear timing makes the sweep proportional to time: with 3000 ms, 1500 ms in gives 180
        // degrees.
        animator.setDuration(millis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the ring inside
        // the view's bounds.
        float inset = paint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // In canvas angles, -90 degrees is twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(rect, -90, sweep, false, paint);
    }
}
