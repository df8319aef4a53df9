// Stand-in for ML Kit's face detector options (closed on-device model, not on Maven Central), under the name the code uses.
package defaultpackage;

public class FaceDetectorOptions {

    public static class Builder {

        /**
         * 1 fast, 2 accurate; the stand-in detector works the same way in both.
         */
        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
