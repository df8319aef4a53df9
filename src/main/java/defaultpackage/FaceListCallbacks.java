package defaultpackage;

import android.widget.ImageView;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

/**
 * View contract, nested as Callback, for a loading state, a face template list and result images.
 */
public interface FaceListCallbacks {

    interface Callback extends MvpView {

        void setLoading(boolean loading);

        void showFaceTemplates(List<FaceTemplateBean> templateBeans);

        ImageView getFirstImageView();

        ImageView getResultImageView();

        int getSecondImageView();

    }

}
