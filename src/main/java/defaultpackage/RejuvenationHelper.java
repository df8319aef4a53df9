package defaultpackage;

import android.content.Context;

import com.evvemex.camera.bean.face.AgeCameraResultBean;

import java.util.Map;

/**
 * OtherReportActivity's rejuvenation tab: the backend's "age" effect makes the face at the
 * template's age, as RejuvenationPresenter asks it. The answer comes back as a
 * RejuvenationResultEvent, which the screen hands to onResult.
 */
public class RejuvenationHelper extends ReportTabHelper {

    /** The ages of the tab's templates, from position 1 on. */
    private static final int[] AGES = {3, 10, 20};

    private final AgeCameraResultBean face;
    private final String path;

    public RejuvenationHelper(Context context, AgeCameraResultBean result, String path) {
        this.face = result;
        this.path = path;
    }

    @Override
    public void applyTemplate(int position) {
        Map<String, String> body = ageBody(path, AGES[position - 1]);
        body.put("gender", face.sex == 0 ? "male" : "female");
        body.put("ethnicity", face.ethnicity);
        requestEffect(body, RejuvenationResultEvent::new);
    }

    @Override
    public void onResult(Object result, int status) {
        show((String) result);
    }
}
