/*
 * Extends FaceTemplateCallbacks.Callback and redeclares its two methods with identical signatures,
 * so implementers face exactly the same contract.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceTemplateCompareCallbacks {

    interface Callback extends FaceTemplateCallbacks.Callback {

        void onTemplatesCompared(List<FaceTemplateBean> templateBeans1, List<FaceTemplateBean> templateBeans2);

        void onResult(boolean success, String message);

    }

}
