/*
 * Subclasses supply detectInImage, which turns an InputImage into a Play services Task, plus the
 * two callbacks. process wraps a Bitmap with rotation 0 and starts detection. The Task's success
 * goes to onSuccess with the bitmap, frame metadata and overlay; its failure goes to onFailure.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.components.GraphicOverlay;
import com.google.android.gms.tasks.Task;

/**
 * Runs a detector on an image and hands the result, or the error, to the subclass.
 */
public abstract class VisionProcessorBase<T> {

    public void process(final Bitmap bitmap, final GraphicOverlay graphicOverlay) {
        // Metadata uses the bitmap's own size and rotation 0, matching the unrotated InputImage
        // built below.
        final FrameMetadata metadata = new FrameMetadata(bitmap.getWidth(), bitmap.getHeight(), 0);
        detectInImage(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(results -> onSuccess(bitmap, results, metadata, graphicOverlay))
                .addOnFailureListener(this::onFailure);
    }

    protected abstract Task<T> detectInImage(InputImage image);

    protected abstract void onSuccess(@Nullable Bitmap originalCameraImage, @NonNull T results,
                                      @NonNull FrameMetadata frameMetadata, @NonNull GraphicOverlay graphicOverlay);

    protected abstract void onFailure(@NonNull Exception e);
}
