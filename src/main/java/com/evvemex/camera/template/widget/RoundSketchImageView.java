/*
 * Clips a SketchImageView's drawing to a rounded rectangle: setRadius stores the corner radius in
 * pixels and asks for a redraw, and onDraw applies the clip before the superclass draws, so the
 * image is cut at the corners.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import me.panpf.sketch.SketchImageView;

/**
 * A SketchImageView drawn with rounded corners.
 */
public class RoundSketchImageView extends SketchImageView {
    /**
     * Path and rectangle are reused on every draw, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int radius;

    public RoundSketchImageView(Context context) {
        super(context);
    }

    public RoundSketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero or less skips the clip and leaves square corners.
        if (radius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
