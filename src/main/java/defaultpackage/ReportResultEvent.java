package defaultpackage;

/** The backend's answer to one of OtherReportActivity's effect helpers, posted on the event bus. */
public class ReportResultEvent<T> {

    private T result;
    private int status;
    private String message;

    public ReportResultEvent() {
    }

    public ReportResultEvent(T result, int status, String message) {
        this.result = result;
        this.status = status;
        this.message = message;
    }

    /** The result; null when the request failed. */
    public T getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
