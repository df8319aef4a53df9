/*
 * Draws one collage cell: its bitmap goes through a matrix built from the current quarter-turn
 * rotation and the two flip flags, and is clipped to the area being drawn. The same drawing
 * routine serves the on-screen view, a scaled thumbnail and the parent collage's full-size export.
 * The cell holds no layout or selection state of its own; it asks the owning collage which cell is
 * selected and reports taps and drags back to it. A long press, timed with a posted runnable,
 * turns the touch into a drag; from then on, moves go to the collage's listener in the collage's
 * coordinates.
 */
package com.evvemex.camera.template.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import defaultpackage.MagazineRectfListener;

/**
 * One cell of the collage: its image centre-cropped into the cell, turned in steps of 90 degrees
 * and flipped on either axis. A tap selects the cell; a long press drags its image to another cell.
 */
public class MagazineChildRectfView extends View {
    /**
     * The owning collage supplies the selected cell and the listener, and receives clicks and drag
     * start and end.
     */
    private final MagazineCollageRelativeLayout collage;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int degree;
    private boolean mirrored;
    private boolean flipped;
    private boolean dragging;
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Runs after the long-press timeout unless a move past the touch slop or the finger's release
     * removed it first. Offsetting by getLeft and getTop turns the touch point into the parent's
     * coordinates.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            dragging = true;
            collage.startDrag(MagazineChildRectfView.this, downX + getLeft(), downY + getTop());
        }
    };

    public MagazineChildRectfView(Context context, MagazineCollageRelativeLayout collage) {
        super(context);
        this.collage = collage;
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke, converted to pixels through the display density.
        borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.parseColor("#FF4081"));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new image always starts unrotated and unflipped, so swapping images between cells
        // drops both cells' edits.
        degree = 0;
        mirrored = false;
        flipped = false;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void rotate(int degrees) {
        // Quarter turns add up and wrap: 270 plus 90 gives 0.
        degree = (degree + degrees) % 360;
        invalidate();
    }

    /**
     * mirror turns the image left to right; otherwise it is turned upside down.
     */
    public void flip(boolean mirror) {
        if (mirror) {
            mirrored = !mirrored;
        } else {
            flipped = !flipped;
        }
        invalidate();
    }

    /**
     * Maps the image into a width x height cell: turned and flipped about its centre, then scaled
     * to cover the cell and centred.
     */
    Matrix getImageMatrix(float width, float height) {
        Matrix matrix = new Matrix();
        if (bitmap == null) {
            return matrix;
        }
        // Moving the centre to the origin first makes the flips and the rotation turn the image
        // about its own centre.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(mirrored ? -1 : 1, flipped ? -1 : 1);
        matrix.postRotate(degree);
        // A quarter turn swaps the image's sides. For a 400 x 300 bitmap turned 90 degrees in a
        // 200 x 200 cell, the turned size is 300 x 400, and the scale is max(200/300, 200/400) =
        // 0.667, giving 200 x 267. The cell is covered, and drawImage clips the overflow.
        boolean turned = degree % 180 != 0;
        float imageWidth = turned ? bitmap.getHeight() : bitmap.getWidth();
        float imageHeight = turned ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.max(width / imageWidth, height / imageHeight);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);
        return matrix;
    }

    /**
     * Draws the cell's image into a width x height area at the canvas origin.
     */
    void drawImage(Canvas canvas, float width, float height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        // Clipping keeps the cover-scaled overflow inside this cell's area when several cells
        // share one canvas, as in the full collage export.
        canvas.clipRect(0, 0, width, height);
        canvas.drawBitmap(bitmap, getImageMatrix(width, height), bitmapPaint);
        canvas.restore();
    }

    /**
     * The cell as shown, scaled so that its longer side is maxSize pixels.
     */
    public Bitmap getThumbnail(int maxSize) {
        // The longer side maps to maxSize: a 300 x 200 view with maxSize 150 gives 150 x 100.
        // Before layout the sizes are zero, and the max(1, ...) guards yield a 1 x 1 bitmap
        // instead of dividing by zero.
        float scale = maxSize / (float) Math.max(1, Math.max(getWidth(), getHeight()));
        int width = Math.max(1, Math.round(getWidth() * scale));
        int height = Math.max(1, Math.round(getHeight() * scale));
        Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawImage(new Canvas(thumbnail), width, height);
        return thumbnail;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawImage(canvas, getWidth(), getHeight());
        if (collage.getSelectedView() == this) {
            // The border is inset by half its stroke so that the whole line falls inside the view
            // and none of it is clipped at the edges.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MagazineRectfListener listener = collage.getRectfListener();
        // Touch points in the parent's coordinates, used for drag moves and the drop.
        float x = event.getX() + getLeft();
        float y = event.getY() + getTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                dragging = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                // Returning true on down is what makes the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    moved = true;
                    // A move past the slop cancels the pending long press, but once a drag has
                    // begun the drag continues.
                    if (!dragging) {
                        removeCallbacks(longPress);
                    }
                }
                if (dragging && listener != null) {
                    listener.onMove(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (dragging) {
                    dragging = false;
                    collage.endDrag(this, x, y);
                } else if (!moved) {
                    collage.onChildClicked(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragging) {
                    dragging = false;
                    // A cancelled drag ends with -1, -1 as the drop point, so the drop is not
                    // placed at the last finger position.
                    collage.endDrag(this, -1, -1);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
