package defaultpackage;

import android.content.Context;

import com.components.OldifyDecorationContainer;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;

/**
 * OtherReportActivity's aging tab: the backend's "age" effect makes the face at the template's
 * age, as AgeCameraReportActivity asks it; the picture goes straight to the screen.
 */
public class AgeCameraProcessor extends ReportTabHelper {

    /** The ages of the tab's templates, from position 1 on. */
    private static final int[] AGES = {50, 60, 80};

    private final String path;

    public AgeCameraProcessor(Context context, CommonFaceBean face, String path, String action, String from,
                              SurfaceView modelView, AdjustGPUImageView imageView,
                              OldifyDecorationContainer decorationView) {
        this.path = path;
    }

    @Override
    public void applyTemplate(int position) {
        requestEffect(ageBody(path, AGES[position - 1]), image -> new ImageHandlerResultEvent(ImageDecoder.decodeImage(image)));
    }
}
