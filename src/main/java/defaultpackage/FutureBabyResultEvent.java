package defaultpackage;

/** The backend's picture of the pair's child (base64), or null when the request failed. */
public class FutureBabyResultEvent extends ReportResultEvent<String> {

    public FutureBabyResultEvent(String image) {
        super(image, image == null ? 400 : 200, null);
    }
}
