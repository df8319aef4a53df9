/*
 * View callbacks that expose two image views and receive a success flag with a message.
 */
package defaultpackage;

import android.widget.ImageView;

public interface ImageViewCallbacks {

    interface Callback extends MvpView {

        ImageView getFirstImageView();

        ImageView getSecondImageView();

        void onResult(boolean success, String message);

    }

}
