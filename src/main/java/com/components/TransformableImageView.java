/*
 * Keeps one Matrix that every gesture and call adds to; the MATRIX scale type makes the image draw
 * through it. Setting a bitmap, or the first layout that gives the view a size, resets the matrix
 * to fit the width and centre vertically. A one-finger drag posts a translation, a two-finger
 * pinch posts a scale about the pinch focus, and rotate90 posts a quarter turn about the view
 * centre. getResultBitmap draws the view as it stands into a new bitmap.
 */
package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user moves with one finger and zooms with two, and turns in steps of 90 degrees,
 * to line a face up with a frame drawn over it.
 */
public class TransformableImageView extends ImageView {

    /**
     * Every change is posted, so each gesture applies in screen space on top of what came before.
     */
    private final Matrix transform = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The last finger position, so each move adds only the distance since the previous event.
     */
    private float lastX;
    private float lastY;

    public TransformableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                transform.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(transform);
                return true;
            }
        });
    }

    /**
     * Shows the bitmap scaled to fill the view's width, centred.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        transform.reset();
        // Before layout the width is 0, so only a reset happens here and onSizeChanged fits the
        // bitmap later. With a view 400 wide and 500 high and a 1000×1500 bitmap: scale is 0.4,
        // giving 400×600, and the shift is (500 − 600) / 2 = −50, so 50 pixels are cut off at top
        // and bottom.
        if (bitmap != null && getWidth() > 0) {
            float scale = (float) getWidth() / bitmap.getWidth();
            transform.postScale(scale, scale);
            transform.postTranslate(0, (getHeight() - bitmap.getHeight() * scale) / 2f);
        }
        setImageMatrix(transform);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only on the first sizing (old width 0), so later size changes keep the user's moves.
        if (oldw == 0 && w > 0 && getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) getDrawable()).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            float scale = (float) w / bitmap.getWidth();
            transform.reset();
            transform.postScale(scale, scale);
            transform.postTranslate(0, (h - bitmap.getHeight() * scale) / 2f);
            setImageMatrix(transform);
        }
    }

    public void rotate90() {
        // The turn is about the view centre, not the image centre, so an image already moved
        // off-centre swings around that point.
        transform.postRotate(90, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(transform);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, whatever the pointer count.
        scaleDetector.onTouchEvent(event);
        // When one finger lifts, the last point moves to the finger still down, so the next
        // one-finger move does not jump. Index 0 lifting leaves index 1, and any other index
        // leaves 0.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(remaining);
            lastY = event.getY(remaining);
        }
        // Panning happens only with one finger down, so a pinch never also moves the image.
        if (event.getPointerCount() == 1) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(transform);
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                default:
                    break;
            }
        }
        // Every event is consumed, so the view keeps getting the rest of each gesture.
        return true;
    }

    /**
     * The view as it shows now: the photo moved, zoomed and turned as the user left it.
     */
    public Bitmap getResultBitmap() {
        // Each side is at least 1, because Bitmap.createBitmap throws on a zero width or height
        // before layout.
        Bitmap result = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(result));
        return result;
    }
}
