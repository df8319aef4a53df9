/*
 * Draws one ResultMask drawable. While editable, it also draws a dashed frame around the drawable
 * and lets a touch inside the frame drag it. Placement happens lazily in onDraw once the view has
 * a width, after setMask() or resetLayout(). During a drag the unsnapped position is tracked apart
 * from the shown one, so the centre can snap to the middle lines and still leave them when dragged
 * further.
 */
package com.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import defaultpackage.DensityUtils;
import defaultpackage.ResultMask;

/**
 * Holds the cut-out person (ResultMask) over the background. While editable, the person is framed
 * and can be dragged; near the middle it snaps to the centre and the rule line there is drawn.
 */
public class RuleLineElementContainerView extends View {

    /**
     * Converted once when the class loads; at density 2 this is 12 px.
     */
    private static final int SNAP_DISTANCE = DensityUtils.dp(6);

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ResultMask mask;
    private boolean editable = true;
    /**
     * Makes onDraw() place the mask again, and stays set until a draw happens with a non-zero
     * width.
     */
    private boolean layoutPending = true;
    private boolean dragging;
    /**
     * Holds the unsnapped bounds: moves add up here, and snapping is applied only to a copy.
     */
    private final Rect rawBounds = new Rect();
    private float lastX;
    private float lastY;

    public RuleLineElementContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp(1));
        linePaint.setPathEffect(new DashPathEffect(new float[]{DensityUtils.dp(4), DensityUtils.dp(4)}, 0));
    }

    public void setMask(ResultMask mask) {
        if (this.mask != mask) {
            this.mask = mask;
            // Being the drawable's callback lets its own invalidations redraw this view, and
            // verifyDrawable() accepts it for that.
            mask.setCallback(this);
            layoutPending = true;
        }
        invalidate();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    /** Puts the person back at the bottom centre, once the view has its size. */
    public void resetLayout() {
        layoutPending = true;
        requestLayout();
        invalidate();
    }

    /** Ends a drag in progress: the person stays where it is. */
    public void commitEdit() {
        dragging = false;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mask || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask == null) {
            return;
        }
        if (layoutPending && getWidth() > 0) {
            layoutPending = false;
            // Places the mask at bottom centre: in a 1000×1600 view a 400×600 mask gets the bounds
            // (300, 1000, 700, 1600).
            int left = (getWidth() - mask.getIntrinsicWidth()) / 2;
            int top = getHeight() - mask.getIntrinsicHeight();
            mask.setBounds(left, top, left + mask.getIntrinsicWidth(), top + mask.getIntrinsicHeight());
        }
        mask.draw(canvas);
        if (!editable) {
            return;
        }
        canvas.drawRect(mask.getBounds(), linePaint);
        // The guide lines show only while the centre sits exactly on the middle, which is where
        // snapping puts it.
        if (dragging && mask.getBounds().centerX() == getWidth() / 2) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), linePaint);
        }
        if (dragging && mask.getBounds().centerY() == getHeight() / 2) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || mask == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside the mask leaves dragging false, and returning false here means
                // the view gets no more events of that gesture.
                dragging = mask.getBounds().contains((int) event.getX(), (int) event.getY());
                rawBounds.set(mask.getBounds());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    rawBounds.offset((int) (event.getX() - lastX), (int) (event.getY() - lastY));
                    Rect bounds = new Rect(rawBounds);
                    bounds.offset(snap(bounds.centerX(), getWidth() / 2), snap(bounds.centerY(), getHeight() / 2));
                    mask.setBounds(bounds);
                    invalidate();
                }
                break;
            // Up, cancel and every other masked action, including a second finger, end the drag.
            default:
                commitEdit();
                break;
        }
        // Stored on every event, down included, so the first move measures its offset from the
        // touch-down point.
        lastX = event.getX();
        lastY = event.getY();
        return dragging;
    }

    /** The shift that brings a centre within SNAP_DISTANCE of the middle onto it. */
    private static int snap(int center, int middle) {
        // For example, with SNAP_DISTANCE 12 and middle 500, centre 508 gives −8 and lands on 500,
        // while centre 512 gives 0. Because the caller works from rawBounds, a later move more
        // than 12 px away leaves the middle again.
        return Math.abs(center - middle) < SNAP_DISTANCE ? middle - center : 0;
    }
}
