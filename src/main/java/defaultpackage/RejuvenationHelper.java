package defaultpackage;

import android.content.Context;

import com.evvemex.camera.bean.face.AgeCameraResultBean;

/** OtherReportActivity's tab of that effect (see ReportTabHelper). */
public class RejuvenationHelper extends ReportTabHelper {

    public RejuvenationHelper(Context context, AgeCameraResultBean result, String path) {
    }
}
