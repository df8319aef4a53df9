/*
 * View callbacks for a face-template grid: a loading flag, the templates to show, a width and
 * height, two image views, and a color array read from the view.
 */
package defaultpackage;

import android.widget.ImageView;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceGridCallbacks {

    interface Callback extends MvpView {
        void setLoading(boolean loading);

        void showFaceTemplates(List<FaceTemplateBean> templateBeans);

        void setSize(int width, int height);

        ImageView getFirstImageView();

        int[] getColorArray();

        ImageView getSecondImageView();
    }

}
