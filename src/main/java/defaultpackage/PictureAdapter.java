package defaultpackage;

import android.app.Activity;

/**
 * The preview screen's picture adapter; the screen keeps one but pages through ImagePreviewView's
 * own pager adapter.
 */
public class PictureAdapter {

    private final Activity activity;

    public PictureAdapter(Activity activity) {
        this.activity = activity;
    }
}
