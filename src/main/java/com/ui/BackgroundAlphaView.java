/*
 * Fills a translucent rectangle over the middle part of the view's width, in a colour read from
 * the bColor attribute. onSizeChanged recomputes that rectangle, and onDraw paints it only while
 * the animator field holds a running animation; otherwise the view stays transparent.
 */
package com.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.money.common.sdk.R;

public class BackgroundAlphaView extends View {
    private Paint paint;
    private int color;
    /**
     * Static, so every instance shares it; 230 of 255 gives a mostly opaque fill.
     */
    private static int alpha = 230;
    private RectF bounds = new RectF();
    private RectF clipRect = new RectF();
    private Matrix matrix = new Matrix();


    private ValueAnimator animator;

    public BackgroundAlphaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundAlphaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array is recycled right after the colour is read, so any further attribute must be
        // read before that call.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BackgroundAlphaView, defStyleAttr, -1);
        final int defBColor = Color.parseColor("#FFD131");
        color = a.getColor(R.styleable.BackgroundAlphaView_bColor, defBColor);

        a.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // setAlpha comes after setColor, so it overrides whatever alpha the configured colour
        // carried.
        paint.setAlpha(alpha);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final float width = w * 1f;
        // For w = 500 the rectangle spans x from 100 to 400, the centred 60% of the width, at full
        // height.
        float left = 0.2f * width, right = 0.8f * width;
        bounds.set(left,0,right,h);
        clipRect.set(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before the first size change bounds is empty, and with no running animator nothing is
        // drawn.
        if (!bounds.isEmpty() && animator != null && animator.isRunning()) {
            final RectF rect = clipRect;
            canvas.drawRect(rect, paint);
        }

    }
}
