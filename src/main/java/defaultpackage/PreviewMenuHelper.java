package defaultpackage;

import android.app.Activity;
import android.view.ViewGroup;

import com.evvemex.camera.template.widget.TiledBitmapView;

/**
 * The preview's page helper: builds the large-image pages and keeps the screen's menu in step with
 * the page showing.
 */
public class PreviewMenuHelper {

    private final Activity activity;
    private int currentItem = -1;

    public PreviewMenuHelper(Activity activity) {
        this.activity = activity;
    }

    /** Rebuilds the options menu when the page showing has changed. */
    public void updateMenu(ViewGroup container, int currentItem) {
        if (this.currentItem != currentItem) {
            this.currentItem = currentItem;
            activity.invalidateOptionsMenu();
        }
    }

    public TiledBitmapView createTiledView(Activity activity) {
        return new TiledBitmapView(activity);
    }
}
