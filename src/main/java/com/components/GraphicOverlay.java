package com.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view which renders a series of custom graphics to be overlayed on top of an associated preview
 * (i.e., the camera preview).
 * <p>
 * Scale factors are derived from the preview size set via {@link #setCameraInfo(int, int, int)}
 * and the size of the canvas being drawn on.
 */
public class GraphicOverlay extends View {
    /**
     * Guards the graphics list and the reference size. Callers may change these from other threads
     * while onDraw reads them on the UI thread.
     */
    private final Object lock = new Object();
    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay. Subclass
     * this and implement the {@link Graphic#draw(Canvas)} method to define the
     * graphics element.
     */
    public static abstract class Graphic {

        /**
         * Draw the graphic on the supplied canvas.
         *
         * @param canvas drawing canvas
         */
        public abstract void draw(Canvas canvas);
    }

    private int referenceWidth;
    private int referenceHeight;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private int facing = 0;
    private final List<Graphic> graphics = new ArrayList<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all graphics from the overlay.
     */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate works off the UI thread. The redraw is requested only after the lock is
        // released.
        postInvalidate();
    }

    /**
     * Sets the camera attributes for size and facing direction.
     */
    public void setCameraInfo(int width, int height, int facing) {
        synchronized (lock) {
            this.referenceWidth = width;
            this.referenceHeight = height;
            this.facing = facing;
        }
        postInvalidate();
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // A zero reference size would divide by zero. Until setCameraInfo supplies one, the
            // previous scale is kept, which starts at 1.
            if ((referenceWidth != 0) && (referenceHeight != 0)) {
                // For example, a 1080x1920 canvas over a 480x640 preview gives scaleX 2.25 and
                // scaleY 3.0.
                scaleX = (float) canvas.getWidth() / (float) referenceWidth;
                scaleY = (float) canvas.getHeight() / (float) referenceHeight;
            }

            // Graphics draw while the lock is held, so a draw must not wait on a thread that is
            // calling clear or setCameraInfo.
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
