package defaultpackage;

import android.content.Context;

import com.evvemex.camera.bean.face.FaceDetectBeanV4;

/** OtherReportActivity's tab of that effect (see ReportTabHelper). */
public class GenderSwapHelper extends ReportTabHelper {

    public GenderSwapHelper(Context context, FaceDetectBeanV4 face, String path) {
    }
}
