/*
 * Draws progress from 0 to 100 as a filled pie wedge inside the padded bounds, over a full
 * background oval; setProgress clamps the value and invalidates so that onDraw repaints.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress as a circle that fills clockwise from the top, over a faint full circle.
 */
public class CircleFillProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleFillProgressView(Context context) {
        this(context, null);
    }

    public CircleFillProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(0x33000000);
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(int progress) {
        // Example: 150 is stored as 100 and -5 as 0, so the sweep never goes past a full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval follows the padding, so a content area that is not square draws an ellipse.
        oval.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawOval(oval, backPaint);
        // A start of -90 degrees is the top, and the sweep is 3.6 degrees per percent, so 25 gives
        // 90 degrees; useCenter true closes the arc into a wedge.
        canvas.drawArc(oval, -90, 360f * progress / 100, true, fillPaint);
    }
}
