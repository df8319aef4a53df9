/*
 * View callback that receives a list of FaceScanBean items to display.
 */
package defaultpackage;

import com.evvemex.camera.bean.FaceScanBean;

import java.util.List;

public interface FaceScanListCallbacks {

    interface Callback extends MvpView {

        void showFaceScans(List<FaceScanBean> faceScanBeans);

    }

}
