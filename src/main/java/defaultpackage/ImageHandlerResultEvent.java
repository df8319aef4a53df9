package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The image an OtherReportActivity helper made: the result (null when there is none), and the
 * foreground layer and scale of the effects that draw one (the baby picture has neither).
 */
public class ImageHandlerResultEvent {

    private final Bitmap resultBitmap;
    private Bitmap foregroundBitmap;
    private Matrix matrix;

    public ImageHandlerResultEvent(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public Bitmap getForegroundBitmap() {
        return foregroundBitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setForegroundBitmap(Bitmap foregroundBitmap) {
        this.foregroundBitmap = foregroundBitmap;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }
}
