/*
 * Drives a VideoDisplay's transform from touch: onTouch feeds a ScaleGestureDetector and turns
 * one-finger moves into translations, onScale applies a clamped zoom, and both accumulate in
 * zoomMatrix. update then composes the aspect-fitting drawMatrix with zoomMatrix, first nudging
 * zoomMatrix so the content is centred or covers the view's edges, hands the result to the display
 * and reports the content's top-left to the listener. Call update again whenever the view or
 * content size changes.
 */
package com.evvemex.camera.template.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import defaultpackage.VideoDisplay;

/**
 * Pinch zoom and drag for a VideoDisplay. The content is fitted into the view, then scaled
 * between the minimum and maximum scale and kept inside the view where it is larger than it.
 */
public class ZoomAttacher implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    public interface ViewTransformListener {
        void onViewTransformed(View view, float left, float top);
    }

    private final VideoDisplay display;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoomMatrix = new Matrix();
    /**
     * zoomMatrix keeps the user's gestures across updates; drawMatrix is rebuilt from scratch in
     * each update.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private ViewTransformListener listener;
    /**
     * Limits relative to the fitted size; at 1 the content cannot shrink below its fit.
     */
    private float minScale = 1f;
    private float maxScale = 3f;
    private float lastX;
    private float lastY;

    public ZoomAttacher(VideoDisplay display) {
        this.display = display;
        View view = display.getView();
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
        view.setOnTouchListener(this);
        update();
    }

    public void setViewTransformListener(ViewTransformListener listener) {
        this.listener = listener;
    }

    public void setMaximumScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinimumScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * Reapplies the transform, e.g. after the content or view size changed.
     */
    public void update() {
        View view = display.getView();
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        drawMatrix.reset();
        // Without both sizes the fit stays the identity, so the content fills the whole view.
        if (viewWidth > 0 && viewHeight > 0 && display.isContentSizeKnown()
                && display.getContentWidth() > 0 && display.getContentHeight() > 0) {
            // A TextureView stretches its content over the whole view; this scales it back to
            // the content's aspect ratio, centred.
            float fit = Math.min(viewWidth / display.getContentWidth(), viewHeight / display.getContentHeight());
            // A 1000×500 view showing 1920×1080 content gets fit = min(0.52, 0.46) = 0.46, so
            // 889×500: drawMatrix scales x by 0.889 and shifts it right by 55.6.
            float width = display.getContentWidth() * fit;
            float height = display.getContentHeight() * fit;
            drawMatrix.setScale(width / viewWidth, height / viewHeight);
            drawMatrix.postTranslate((viewWidth - width) / 2, (viewHeight - height) / 2);
        }
        keepInside(viewWidth, viewHeight);
        // Concatenated after keepInside so the corrected zoom is what gets drawn.
        drawMatrix.postConcat(zoomMatrix);
        display.setMatrix(drawMatrix);
        if (listener != null) {
            rect.set(0, 0, viewWidth, viewHeight);
            drawMatrix.mapRect(rect);
            listener.onViewTransformed(view, rect.left, rect.top);
        }
    }

    private void keepInside(float viewWidth, float viewHeight) {
        rect.set(0, 0, viewWidth, viewHeight);
        drawMatrix.mapRect(rect);
        zoomMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // A side no larger than the view is centred; a larger side is pulled back so no gap opens
        // at either edge.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // zoomMatrix only ever receives uniform scales and translations, so its x scale is the
        // current zoom.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
                && event.getPointerCount() == 1) {
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            update();
        }
        // When the first finger lifts, the position is taken from the remaining finger so the next
        // move does not jump.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        // Keeps the resulting scale within the limits: at scale 2.5 with maximum 3, a factor of
        // 1.5 becomes 1.2, ending at exactly 3.
        float factor = Math.max(minScale / scale, Math.min(maxScale / scale, detector.getScaleFactor()));
        zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        update();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
