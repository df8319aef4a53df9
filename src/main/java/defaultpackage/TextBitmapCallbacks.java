/*
 * View callbacks: getSimpleClassName returns a Bitmap, getText returns a string, and saveShownFlag
 * records a flag.
 */
package defaultpackage;

import android.graphics.Bitmap;

public interface TextBitmapCallbacks {

    interface Callback extends MvpView {

        Bitmap getSimpleClassName();

        String getText();

        void saveShownFlag();
    }

}
