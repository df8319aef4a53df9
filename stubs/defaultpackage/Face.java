// Stand-in for ML Kit's detected face (closed on-device model), under the name the code uses.
package defaultpackage;

import android.graphics.Rect;

public class Face {

    private final Rect boundingBox;

    public Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
