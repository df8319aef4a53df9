/*
 * Draws a bitmap scaled to cover the whole view and centered, cropping what overflows, optionally
 * cut to a circle or to the shape of a mask drawable. Bitmaps passed in directly or inside a
 * BitmapDrawable are kept here and drawn through a matrix rebuilt whenever the bitmap or the view
 * bounds change; other drawables go to the superclass and draw the usual ImageView way. Nothing is
 * drawn until the first layout has supplied bounds.
 */
package com.evvemex.camera.template.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import defaultpackage.ViewBounds;

public class ShapeImageView extends AppCompatImageView {

    /**
     * SRC_IN keeps the bitmap's pixels only where the layer already has alpha from the mask,
     * scaled by that alpha; one instance is shared by every view of this class.
     */
    private static final Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private boolean clipCircle = false;

    private Bitmap sourceBitmap;
    private Drawable shapeDrawable;
    private Matrix drawMatrix;
    /**
     * False until the first changed layout sets bounds; while false, draw outputs nothing and a
     * newly set bitmap waits for bounds before its matrix is built.
     */
    private boolean boundsValid;
    private Paint maskPaint;
    private Paint bitmapPaint;

    private RectF viewRect;
    private RectF bitmapRect;


    private int radius;
    private Path clipPath = new Path();

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            setViewBounds(ViewBounds.getBounds(this));
        }

        // Recomputed on every layout; the circle clip is centered in the view with this radius, so
        // its diameter equals the view width.
        radius = getWidth()/2;
    }

    private void init() {

        setWillNotDraw(false);

        boundsValid = false;
        drawMatrix = new Matrix();
        viewRect = new RectF();
        bitmapRect = new RectF();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(srcInXfermode);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    private void setViewBounds(RectF newViewRect) {
        // Unchanged bounds skip the work; bitmapRect has the view's size at origin 0,0 and is the
        // local area the mask is stretched over.
        if (!boundsValid || !viewRect.equals(newViewRect)) {
            boundsValid = true;
            viewRect.set(newViewRect);

            bitmapRect.set(0, 0, viewRect.width(), viewRect.height());

            if (sourceBitmap != null) {
                updateMatrix();
            }
            invalidate();
        }
    }

    public void setClipCircle(boolean clipCircle)
    {
        this.clipCircle = clipCircle;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!boundsValid) {
            return;
        }

        // This path replaces the whole View.draw, so the background and foreground are not drawn
        // while a bitmap is set.
        if (sourceBitmap != null) {
            if (shapeDrawable == null) {
                // The circle clip applies only when no mask is set.
                if (clipCircle)
                {
                    clipPath.reset();
                    clipPath.addCircle(getWidth()/2, getHeight()/2, radius, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                }

                canvas.drawBitmap(sourceBitmap, drawMatrix, bitmapPaint);
            } else {
                // The offscreen layer lets SRC_IN work against the mask alone: the mask is drawn
                // first, the bitmap then shows only where the mask has alpha, and the result is
                // merged back into the view.
                int saveCount = canvas.saveLayer(0, 0, viewRect.width(), viewRect.height(), null, Canvas.ALL_SAVE_FLAG);

                shapeDrawable.setBounds((int) bitmapRect.left, (int) bitmapRect.top, (int) bitmapRect.right, (int) bitmapRect.bottom);
                shapeDrawable.draw(canvas);
                canvas.drawBitmap(sourceBitmap, drawMatrix, maskPaint);

                canvas.restoreToCount(saveCount);
            }
        } else {
            super.draw(canvas);
        }

    }

    /**
     * Scales by the larger of the two fit factors so the bitmap covers the view, then centers it
     * with a negative offset on the overflowing axis. Example: a 400 by 200 bitmap in a 100 by 100
     * view gets scale 0.5 and x offset -50; a 100 by 300 bitmap in a 200 by 200 view gets scale 2
     * and y offset -200.
     */
    private void updateMatrix() {
        drawMatrix.reset();
        float matrixTranslateX = 0;
        float matrixTranslateY = 0;

        float bitmapWidth = sourceBitmap.getWidth();
        float bitmapHeight = sourceBitmap.getHeight();
        float viewWidth = viewRect.width();
        float viewHeight = viewRect.height();
        float viewRatio = viewWidth / viewHeight;
        float bitmapRatio = bitmapWidth / bitmapHeight;

        float scale = 1.0f;
        if (bitmapRatio >= viewRatio) {
            float scaledWidth = viewHeight * bitmapWidth / bitmapHeight;
            scale = scaledWidth / bitmapWidth;
            matrixTranslateX = (viewWidth - scaledWidth) / 2.0f;
        } else {
            scale = viewWidth / bitmapWidth;
            matrixTranslateY = (viewHeight - bitmapHeight * viewWidth / bitmapWidth) / 2.0f;
        }

        drawMatrix.postScale(scale, scale, 0, 0);
        drawMatrix.postTranslate(matrixTranslateX, matrixTranslateY);
    }

    @Override

    public void setImageBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        if (boundsValid && sourceBitmap != null) {
            updateMatrix();
        }
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // Clearing the superclass drawable leaves the kept bitmap as the only image this
                // view holds.
                super.setImageDrawable(null);
                sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
                if (boundsValid && sourceBitmap != null) {
                    updateMatrix();
                }
            } else {
                // Non-bitmap drawables drop the kept bitmap, so draw falls through to the
                // superclass.
                sourceBitmap = null;
                super.setImageDrawable(drawable);
            }
        } else {
            sourceBitmap = null;
            super.setImageDrawable(null);
        }
        invalidate();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                super.setImageDrawable(null);
                sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
                if (boundsValid && sourceBitmap != null) {
                    updateMatrix();
                }
            } else {
                sourceBitmap = null;
                super.setImageDrawable(drawable);
            }
        } else {
            sourceBitmap = null;
            super.setImageDrawable(null);
        }
        invalidate();
    }

    public void setShapeBitmap(Bitmap bitmap) {
        shapeDrawable = new BitmapDrawable(getResources(), bitmap);
        invalidate();
    }

    public void setShapeResouce(int resId) {
        // Zero or negative ids remove the mask, returning to plain or circle drawing.
        if (resId > 0) {
            shapeDrawable = getResources().getDrawable(resId);
        } else {
            shapeDrawable = null;
        }
        invalidate();
    }

    public void setShapeDrawable(Drawable drawable) {
        if (drawable != null) {
            shapeDrawable = drawable;
        } else {
            shapeDrawable = null;
        }
        invalidate();
    }

}
