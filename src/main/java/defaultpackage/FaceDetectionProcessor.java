/*
 * Supplies the detection step and result handlers for VisionProcessorBase: detectInImage passes
 * the image to a face detector, while onSuccess and onFailure forward the detected faces or the
 * exception to an optional listener. The detector is built once in the constructor.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.components.GraphicOverlay;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class FaceDetectionProcessor extends VisionProcessorBase<List<Face>> {

  private final FaceDetector detector;
  private FaceDetectionListener listener;

  public FaceDetectionProcessor() {
    FaceDetectorOptions options =
        new FaceDetectorOptions.Builder()
                .setPerformanceMode(2)
                .build();

    // Built once with performance mode 2 and reused by every detectInImage call.
    detector = FaceDetection.getInstance().getFaceDetector(options);
  }

  @Override
  protected Task<List<Face>> detectInImage(InputImage image) {
    return detector.process(image);
  }

  @Override
  protected void onSuccess(
      @Nullable Bitmap originalCameraImage,
      @NonNull List<Face> results,
      @NonNull FrameMetadata frameMetadata,
      @NonNull GraphicOverlay graphicOverlay) {
    // With no listener set, results are dropped; setListener just replaces the field, so passing
    // null stops delivery.
    if (listener != null) {
      listener.onFacesDetected(results);
    }
  }

  @Override
  protected void onFailure(@NonNull Exception e) {
    if (listener != null) {
      listener.onDetectionFailed(e);
    }
  }

  public void setListener(FaceDetectionListener listener) {
    this.listener = listener;
  }
}
