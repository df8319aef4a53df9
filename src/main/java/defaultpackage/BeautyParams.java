package defaultpackage;

import com.cgfay.camera.model.AspectRatio;

/**
 * Settings of the camera's beauty filter and where the finished photo goes.
 */
public class BeautyParams {

    /**
     * Strength of each filter step, 0 to 1 (scales 1 = unchanged).
     */
    public static class Levels {
        public float smooth;
        public float whiten;
        public float eyeScale = 1.0f;
        public float faceScale = 1.0f;
        public float skinTone;
        public float chinScale;
        public float ruddy;
    }

    public final Levels levels = new Levels();
    public BitmapCallback callback;
    private AspectRatio ratio = AspectRatio.RATIO_4_3;
    private boolean mirror;

    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
    }

    public AspectRatio getRatio() {
        return ratio;
    }

    /**
     * Whether photos of the front camera are flipped like a mirror.
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }
}
