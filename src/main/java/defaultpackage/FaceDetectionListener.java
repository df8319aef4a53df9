package defaultpackage;

import java.util.List;

/**
 * Hears the faces found in an image, or why detection failed.
 */
public interface FaceDetectionListener {

    void onFacesDetected(List<Face> faces);

    void onDetectionFailed(Exception e);
}
