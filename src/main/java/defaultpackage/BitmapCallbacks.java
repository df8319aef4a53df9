/*
 * View callbacks for a bitmap (flagged when it was resized), an empty result, and a list of
 * matting models.
 */
package defaultpackage;

import android.graphics.Bitmap;

import java.util.List;

public interface BitmapCallbacks {

    interface Callback extends MvpView {

        void showBitmap(boolean resized, Bitmap bitmap);

        void onEmpty();

        void showPeople(List<MattingModel> shapeList);

    }

}
