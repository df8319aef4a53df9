/*
 * Draws progress from 0 to 100 as a stroked arc starting at the top, with the percentage text
 * centered inside; setProgress clamps the value and invalidates so that onDraw repaints.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise to the progress, with the percentage in its middle.
 */
public class CircleTextProgressbar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        // This is the only constructor, so the view needs an AttributeSet. The 3 dp stroke and 10
        // dp text size are scaled by screen density.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 0 to 100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        // The rectangle is inset by a full stroke width, so the stroke, which is centered on the
        // arc path, stays inside the view.
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // useCenter false draws only the ring; at 50 it sweeps 180 degrees clockwise from the top.
        canvas.drawArc(arcRect, -90, 360f * progress / 100, false, ringPaint);
        // Ascent is negative and descent positive, so subtracting half their sum centers the
        // glyphs; with ascent -9 and descent 3 the baseline sits 3 px below the middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}
