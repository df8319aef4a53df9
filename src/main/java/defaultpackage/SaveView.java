package defaultpackage;

import android.graphics.Bitmap;

/**
 * View contract, nested as Callback, of a screen whose picture ElementPresenter saves.
 */
public interface SaveView {

    interface Callback extends MvpView {

        /** The picture has been saved. */
        void saveShownFlag();

        /** The picture to save; null when there is none. */
        Bitmap captureBitmap();
    }
}
