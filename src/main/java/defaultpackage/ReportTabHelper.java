package defaultpackage;

/**
 * An effect tab of OtherReportActivity that this version makes on the effect's own report screen
 * (ScanningActivity opens that screen for the effect's action): here it makes no image.
 */
public class ReportTabHelper {

    public void applyTemplate(int position) {
    }

    public void onResult(Object result) {
    }

    public void onResult(Object result, int status) {
    }

    public void onFailed(boolean retry, int status, String message) {
    }

    public void release() {
    }
}
