package defaultpackage;

/** A message for the push dialog; also what is saved, as JSON, under PUSH_DIALOG_MASSAGE. */
public class PushEvent {

    private String message;
    private boolean showDialog;

    public PushEvent(String message, boolean showDialog) {
        this.message = message;
        this.showDialog = showDialog;
    }

    public String getMessage() {
        return message;
    }

    public boolean isShowDialog() {
        return showDialog;
    }
}
