package defaultpackage;

import android.view.View;

/**
 * Only groups the nested callback type; it declares no members of its own.
 */
public interface AdViewCallbacks {

    /**
     * Called when a new view belonged to ad is added.
     */
    interface AdViewCallback extends BaseCallback {
        void onView(String viewTag, View view);
    }
}
