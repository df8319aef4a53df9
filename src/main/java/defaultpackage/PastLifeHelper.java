package defaultpackage;

import android.content.Context;

import com.evvemex.camera.bean.face.FaceDetectBeanV4;

/** OtherReportActivity's tab of that effect (see ReportTabHelper). */
public class PastLifeHelper extends ReportTabHelper {

    public PastLifeHelper(Context context, FaceDetectBeanV4 face, String path) {
    }
}
