// Stand-in for ML Kit's face detection entry point (closed on-device model), under the name the code uses.
package defaultpackage;

public class FaceDetection {

    private static final FaceDetection INSTANCE = new FaceDetection();

    public static FaceDetection getInstance() {
        return INSTANCE;
    }

    public FaceDetector getFaceDetector(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
