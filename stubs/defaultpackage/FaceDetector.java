// Stand-in for ML Kit's face detector (closed on-device model that no served package runs): it finds one face over the image's centre.
package defaultpackage;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    /**
     * Returns a completed Task. A non-empty image holds one face: a square half the image's
     * shorter side, centred on the image. An empty image holds none.
     */
    public Task<List<Face>> process(InputImage image) {
        List<Face> faces = new ArrayList<>();
        int width = image.getWidth();
        int height = image.getHeight();
        if (width > 0 && height > 0) {
            int half = Math.min(width, height) / 4;
            int centerX = width / 2;
            int centerY = height / 2;
            faces.add(new Face(new Rect(centerX - half, centerY - half, centerX + half, centerY + half)));
        }
        return Tasks.forResult(faces);
    }
}
