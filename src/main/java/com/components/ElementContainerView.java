/*
 * Keeps the elements in a list in the order they were added, each with its own child view, and
 * turns touches into changes of the selected view's translation, scale and rotation. A touch goes
 * through elementAt to find the element under the finger, updates selected, and then drives the
 * gesture branches. The gesture state (lastX, lastY and the start values) lives in fields and
 * carries from one event to the next. Moves only do anything after an ACTION_DOWN has selected an
 * element, and a pinch needs its ACTION_POINTER_DOWN to record the start values first.
 */
package com.components;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import defaultpackage.Element;

/**
 * A layer of elements over a photo: each is added at its size and offset; one finger drags the
 * touched element, two scale and turn it. The listener hears what happens to the elements.
 */
public class ElementContainerView extends RelativeLayout {

    public interface ElementListener {
        void onItemAdded(Element element);

        void onItemRemoved(Element element);

        void onItemDeleted(Element element);

        void onItemSelected(Element element);

        void onItemTouched(Element element);

        void onItemMoved(Element element);

        void onItemScaled(Element element);

        void onItemRotated(Element element);

        void onItemDismissed(Element element);

        void onItemCleared(Element element);

        void onItemFocused(Element element);

        void onItemLongPressed(Element element);
    }

    private final List<Element> elements = new ArrayList<>();
    private ElementListener listener;
    /**
     * The element gestures act on; it is cleared when it is removed or when a touch lands beside
     * every element.
     */
    private Element selected;
    /** A touch beside every element drops the selection. */
    private boolean needAutoUnSelect = true;
    /**
     * Position of pointer 0 at the last handled event; a one-finger move adds the difference to
     * the translation.
     */
    private float lastX;
    private float lastY;
    /**
     * Finger spacing when the pinch began; 0 means no pinch is in progress, which keeps the scale
     * from dividing by zero.
     */
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startRotation;

    public ElementContainerView(Context context) {
        super(context);
    }

    public ElementContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setElementListener(ElementListener listener) {
        this.listener = listener;
    }

    public void setNeedAutoUnSelect(boolean needAutoUnSelect) {
        this.needAutoUnSelect = needAutoUnSelect;
    }

    public boolean hasElements() {
        return !elements.isEmpty();
    }

    /**
     * The element's width and height become its layout size, and its offsets become translation,
     * so later drags add onto that translation.
     */
    public void addElement(Element element) {
        element.container = this;
        element.view = element.createView();
        addView(element.view, new LayoutParams(element.width, element.height));
        element.view.setTranslationX(element.offsetX);
        element.view.setTranslationY(element.offsetY);
        elements.add(element);
        tell(ElementListener::onItemAdded, element);
    }

    public void removeElement(Element element) {
        // Removing an element not in the list does nothing and tells nobody.
        if (elements.remove(element)) {
            removeView(element.view);
            // Dropping the selection keeps later moves from driving a view that has left the
            // layout.
            if (selected == element) {
                selected = null;
            }
            tell(ElementListener::onItemRemoved, element);
        }
    }

    /** Lays the elements out again when the screen comes back. */
    public void resume() {
        requestLayout();
    }

    /**
     * Every notification passes through here, so having no listener set is allowed.
     */
    protected void tell(BiConsumer<ElementListener, Element> call, Element element) {
        if (listener != null) {
            call.accept(listener, element);
        }
    }

    /** The topmost element under the point, or null. */
    private Element elementAt(float x, float y) {
        // Searches from the newest element down, so the most recently added one under the point
        // wins.
        for (int i = elements.size() - 1; i >= 0; i--) {
            View view = elements.get(i).view;
            // The point is made relative to the view's layout position. The inverse of the view's
            // matrix then undoes its translation, scale and rotation, so the test is against the
            // plain width and height.
            float[] point = {x - view.getLeft(), y - view.getTop()};
            Matrix inverse = new Matrix();
            // A view whose matrix cannot be inverted, such as one scaled to 0, can't be hit.
            if (!view.getMatrix().invert(inverse)) {
                continue;
            }
            inverse.mapPoints(point);
            if (point[0] >= 0 && point[0] < view.getWidth()
                    && point[1] >= 0 && point[1] < view.getHeight()) {
                return elements.get(i);
            }
        }
        return null;
    }

    /** Hook: the touched element was let go at the point of the event. */
    protected void onDrop(Element element, MotionEvent event) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            Element touched = elementAt(event.getX(), event.getY());
            if (touched == null && needAutoUnSelect && selected != null) {
                tell(ElementListener::onItemDismissed, selected);
                selected = null;
            } else if (touched != null && touched != selected) {
                selected = touched;
                tell(ElementListener::onItemSelected, touched);
            }
            if (touched != null) {
                tell(ElementListener::onItemTouched, touched);
            }
            lastX = event.getX();
            lastY = event.getY();
            // Returning false when nothing was hit means this view receives no more events of that
            // gesture. So a touch on empty space never drags the selection.
            return touched != null;
        }
        if (selected == null) {
            return false;
        }
        View view = selected.view;
        // The start values are taken only when the second finger comes down. A third finger does
        // not reset them.
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            startDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
            startAngle = angle(event);
            startScale = view.getScaleX();
            startRotation = view.getRotation();
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2 && startDistance > 0) {
            float distance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
            // Scale is relative to the start. For example, startScale 1, startDistance 200 and
            // distance 300 give a scale of 1.5, the same for x and y.
            view.setScaleX(startScale * distance / startDistance);
            view.setScaleY(startScale * distance / startDistance);
            // Rotation adds the turn of the line between fingers 0 and 1. For example, a start
            // rotation of 10, a start angle of 0 and a current angle of 45 give 55 degrees.
            view.setRotation(startRotation + angle(event) - startAngle);
            tell(ElementListener::onItemScaled, selected);
            tell(ElementListener::onItemRotated, selected);
        } else if (action == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + event.getX() - lastX);
            view.setTranslationY(view.getTranslationY() + event.getY() - lastY);
            tell(ElementListener::onItemMoved, selected);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // The finger left keeps dragging from where it is.
            startDistance = 0;
            // The finger that stays is the one that did not lift. Its position becomes the new
            // reference so the drag does not jump.
            int left = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(left);
            lastY = event.getY(left);
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            onDrop(selected, event);
        }
        // In the other branches the reference is pointer 0, the pointer getX reads without an
        // index.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private static float angle(MotionEvent event) {
        // Angle in degrees of the line from pointer 0 to pointer 1, in the range -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
