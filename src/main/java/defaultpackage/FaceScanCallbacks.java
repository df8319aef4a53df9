/*
 * View callbacks for a face scan: start, a prediction count, a raw list or a single scan result,
 * and progress with max, progress and result values.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.BaseFaceScanBean;

import java.util.List;

public interface FaceScanCallbacks {

    interface Callback extends MvpView {

        void onStart();

        int getPredictCount();

        void showFaceScans(List faceScanBeans);

        void showFaceScan(BaseFaceScanBean faceScanBean);

        void onProgress(boolean isFinish, int max, int progress, int result);

    }

}
