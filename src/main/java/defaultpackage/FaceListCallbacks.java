/*
 * View callbacks for a face-template list with an animal image view and an effect image view; both
 * default methods treat the animal view as the main one.
 */
package defaultpackage;

import android.widget.ImageView;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceListCallbacks {

    interface Callback extends MvpView {

        void setLoading(boolean loading);

        void showFaceTemplates(List<FaceTemplateBean> templateBeans);

        ImageView getAnimalImageView();

        ImageView getEffectImageView();

        int getContainerWidth();

        default ImageView getImageView() {
            return getAnimalImageView();
        }

        /** Takes the last template's placement off the overlay. */
        default void clearImage() {
            // Setting a new identity Matrix removes any scale or translation applied to the animal
            // view.
            getAnimalImageView().setImageMatrix(new android.graphics.Matrix());
        }

    }

}
