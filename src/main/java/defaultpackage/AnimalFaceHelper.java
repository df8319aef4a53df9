package defaultpackage;

import android.content.Context;

import com.evvemex.camera.bean.face.CommonFaceBean;

/** OtherReportActivity's tab of that effect (see ReportTabHelper). */
public class AnimalFaceHelper extends ReportTabHelper {

    public AnimalFaceHelper(Context context, CommonFaceBean face, String path, float scale) {
    }
}
