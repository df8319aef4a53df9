package defaultpackage;

import android.content.Context;

import com.evvemex.camera.bean.face.FaceDetectRectBean;

/** OtherReportActivity's tab of that effect (see ReportTabHelper). */
public class AgeScannerHelper extends ReportTabHelper {

    public AgeScannerHelper(Context context, FaceDetectRectBean face, String path) {
    }
}
