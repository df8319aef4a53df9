package defaultpackage;

import android.graphics.RectF;
import android.view.View;

/**
 * A view's rectangle in its parent's coordinates.
 */
public class ViewBounds {

    public static RectF getBounds(View view) {
        return new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
