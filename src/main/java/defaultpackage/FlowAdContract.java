package defaultpackage;

import android.view.View;

/**
 * Callbacks of a screen that shows flow ads between its pages.
 */
public interface FlowAdContract {

    interface AdViewCallback {
        /**
         * The ad requested under key is ready as view.
         */
        void attachAdView(String key, View view);
    }
}
