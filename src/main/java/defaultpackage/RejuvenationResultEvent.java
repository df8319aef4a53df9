package defaultpackage;

/** The answer to OtherReportActivity's RejuvenationHelper: the picture (base64), null when the request failed. */
public class RejuvenationResultEvent extends ReportResultEvent<String> {

    public RejuvenationResultEvent(String image) {
        super(image, image == null ? 400 : 200, null);
    }
}
