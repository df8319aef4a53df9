/*
 * Removes an element dropped outside this view's bounds and tells listeners through onItemDeleted.
 */
package com.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import defaultpackage.Element;

/**
 * An element container whose elements are thrown away when let go outside it.
 */
public class TrashElementContainerView extends ElementContainerView {

    public TrashElementContainerView(Context context) {
        super(context);
    }

    public TrashElementContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDrop(Element element, MotionEvent event) {
        // The check uses view coordinates, so a drop exactly on an edge still counts as inside and
        // keeps the element.
        if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
            removeElement(element);
            tell(ElementListener::onItemDeleted, element);
        }
    }
}
