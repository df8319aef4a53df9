/*
 * View callbacks that report two template lists after a comparison, and a success flag with a
 * message.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceTemplateCallbacks {

    interface Callback extends MvpView {

        void onTemplatesCompared(List<FaceTemplateBean> templateBeans1, List<FaceTemplateBean> templateBeans2);

        void onResult(boolean success, String message);

    }

}
