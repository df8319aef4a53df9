/*
 * View callbacks that show a face template alone or with a drawable, and supply a drawable when
 * asked.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;

public interface DrawableFaceCallbacks {

    interface Callback extends MvpView {

        void showFace(FaceTemplate face);

        void showFaceWithDrawable(FaceTemplate face, Drawable drawable);

        Drawable getDrawable();
    }

}
