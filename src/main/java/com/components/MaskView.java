/*
 * Covers the view with a light grey bitmap and lets a finger drag punch transparent strokes
 * through it. Each move draws the stroke path onto that bitmap with a clearing paint. On each
 * finger-up a grid of sampled pixels decides whether enough is cleared to tell the listener, and
 * after that all touches are swallowed and ignored.
 */
package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch-off cover: dragging a finger clears the grey layer, and once about half of it is
 * cleared the listener is told.
 */
public class MaskView extends View {
    /**
     * Checked against clearedRatio() on each finger-up, so at least half of the sampled points
     * must be transparent.
     */
    private static final float COMPLETE_RATIO = 0.5f;

    public interface OnCompleteListener {
        void onComplete();
    }

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private OnCompleteListener onCompleteListener;
    private boolean completed;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR sets alpha to 0 wherever the stroke lands, which is exactly what clearedRatio()
        // counts as cleared.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // The brush is 40 dp wide, so at density 3 it is 120 px.
        erasePaint.setStrokeWidth(40 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new size starts a fresh, fully grey mask, so earlier scratches are lost, while
            // completed is left as it was.
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskBitmap.eraseColor(Color.LTGRAY);
            maskCanvas = new Canvas(maskBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maskCanvas == null || completed) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                // The whole path since the finger went down is drawn again; repainting pixels that
                // are already cleared changes nothing.
                maskCanvas.drawPath(path, erasePaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Completion is recorded only when a listener is set.
                if (clearedRatio() >= COMPLETE_RATIO && onCompleteListener != null) {
                    completed = true;
                    onCompleteListener.onComplete();
                }
                break;
        }
        return true;
    }

    /** Share of cleared pixels, sampled on a coarse grid. */
    private float clearedRatio() {
        // Takes about 20 samples along the shorter side: 1080×1920 gives step 54, 20 columns by 36
        // rows, 720 samples. Below 20 px the step stays 1.
        int step = Math.max(1, Math.min(maskBitmap.getWidth(), maskBitmap.getHeight()) / 20);
        int total = 0;
        int cleared = 0;
        for (int x = 0; x < maskBitmap.getWidth(); x += step) {
            for (int y = 0; y < maskBitmap.getHeight(); y += step) {
                total++;
                if (Color.alpha(maskBitmap.getPixel(x, y)) == 0) {
                    cleared++;
                }
            }
        }
        return total == 0 ? 0 : (float) cleared / total;
    }
}
