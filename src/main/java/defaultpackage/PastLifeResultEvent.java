package defaultpackage;

import com.evvemex.camera.bean.response.PastAndPresentResponse;

/** The answer to OtherReportActivity's PastLifeHelper (see ReportTabHelper). */
public class PastLifeResultEvent extends ReportResultEvent<PastAndPresentResponse> {

    public PastAndPresentResponse getResponse() {
        return getResult();
    }
}
