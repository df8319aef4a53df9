package defaultpackage;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window set-up of the full-screen editors: their content may reach into a display cutout.
 */
public class WindowHelper {

    public static void init(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}
