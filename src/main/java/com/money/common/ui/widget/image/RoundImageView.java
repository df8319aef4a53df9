/*
 * Clips an image view's drawing to a rounded rectangle: setRadius keeps the radius in pixels and
 * invalidates, and onDraw clips the canvas before the superclass draws the image.
 */
package com.money.common.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view whose corners are clipped to a radius in pixels.
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * Reused between draws so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero or less leaves the canvas unclipped.
        if (radius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        // Runs after the clip so the image is cut at the corners; the background, drawn before
        // onDraw, keeps square corners.
        super.onDraw(canvas);
    }
}
