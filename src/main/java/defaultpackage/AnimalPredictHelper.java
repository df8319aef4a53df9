package defaultpackage;

import android.content.Context;

import com.evvemex.camera.bean.face.CommonFaceBean;

/** OtherReportActivity's tab of that effect (see ReportTabHelper). */
public class AnimalPredictHelper extends ReportTabHelper {

    public AnimalPredictHelper(Context context, CommonFaceBean face, String path, float scale) {
    }
}
