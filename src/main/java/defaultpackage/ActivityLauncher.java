package defaultpackage;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen from any context, also from the background, through a PendingIntent.
 */
public class ActivityLauncher {

    public static void launch(Context context, Intent intent, int requestCode) {
        try {
            PendingIntent.getActivity(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
        } catch (PendingIntent.CanceledException e) {
            context.startActivity(intent);
        }
    }
}
