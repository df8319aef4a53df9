package com.evvemex.camera.template.view.collage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import defaultpackage.ToggleListener;

/**
 * The image being dragged between collage cells: it lifts from its cell, follows the finger and
 * disappears when dropped.
 */
public class CollageCoverView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF startRect = new RectF();
    private final RectF drawRect = new RectF();
    private float offsetX;
    private float offsetY;
    private Bitmap bitmap;
    private boolean show;
    private ValueAnimator animator;
    private ToggleListener listener;

    public CollageCoverView(Context context) {
        this(context, null);
    }

    public CollageCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAlpha(200);
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Grows the image from the from rectangle to the to rectangle, where it then follows moveBy.
     * source is the cell it came from.
     */
    public void animateSwap(final RectF from, final RectF to, RectF source) {
        setShow(true);
        startRect.set(to);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1).setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                drawRect.set(from.left + (to.left - from.left) * fraction, from.top + (to.top - from.top) * fraction,
                        from.right + (to.right - from.right) * fraction, from.bottom + (to.bottom - from.bottom) * fraction);
                drawRect.offset(offsetX, offsetY);
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Moves the image by dx, dy from where the drag started.
     */
    public void moveBy(float dx, float dy) {
        offsetX = dx;
        offsetY = dy;
        drawRect.set(startRect);
        drawRect.offset(dx, dy);
        invalidate();
    }

    /**
     * Hiding tells the listener that the edit ended.
     */
    public void setShow(boolean show) {
        this.show = show;
        setVisibility(show ? VISIBLE : GONE);
        if (!show && listener != null) {
            listener.onToggle(false);
        }
        invalidate();
    }

    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        offsetX = 0;
        offsetY = 0;
        startRect.setEmpty();
        drawRect.setEmpty();
        bitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (show && bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        }
    }
}
