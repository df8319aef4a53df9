package defaultpackage;

import android.graphics.Matrix;
import android.view.View;

/**
 * A view that shows video content and takes a transform for it.
 */
public interface VideoDisplay {
    void setMatrix(Matrix matrix);

    int getContentWidth();

    int getContentHeight();

    boolean isContentSizeKnown();

    View getView();
}
