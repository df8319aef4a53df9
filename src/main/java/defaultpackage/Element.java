package defaultpackage;

import android.view.View;

import com.components.ElementContainerView;

/**
 * One element of an ElementContainerView: its size, its offset (top left) in the container and
 * the view createView makes for it when it is added.
 */
public abstract class Element {

    public final int width;
    public final int height;
    public int offsetX;
    public int offsetY;
    public View view;
    public ElementContainerView container;

    public Element(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract View createView();

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /** Takes the element out of its container. */
    public void release() {
        if (container != null) {
            container.removeElement(this);
        }
    }
}
