package defaultpackage;

import android.content.Context;
import android.widget.Toast;

/**
 * A short note to the user around an ad, such as why it was shown.
 */
public class AdToast {
    private final Context context;
    private String message;

    public AdToast(Context context) {
        this.context = context;
    }

    /**
     * Shows the last message again; nothing when none was shown yet.
     */
    public void show() {
        if (message != null) {
            show(message);
        }
    }

    public void show(String message) {
        this.message = message;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
