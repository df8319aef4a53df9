package defaultpackage;

import android.content.Context;

import com.components.OldifyDecorationContainer;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;

/** OtherReportActivity's aging tab (see ReportTabHelper). */
public class AgeCameraProcessor extends ReportTabHelper {

    public AgeCameraProcessor(Context context, CommonFaceBean face, String path, String action, String from,
                              SurfaceView modelView, AdjustGPUImageView imageView,
                              OldifyDecorationContainer decorationView) {
    }
}
