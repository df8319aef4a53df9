/*
 * View callbacks a baby-prediction screen receives: scan start, the predicted result and a list of
 * face scans, with an optional progress hook.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.BabyPredictResultBean;
import com.evvemex.camera.bean.face.BaseFaceScanBean;

import java.util.List;

public interface BabyPredictCallbacks {

    interface Callback extends MvpView {

        void onScanStarted();

        void showPredictResult(BabyPredictResultBean resultBean);

        /**
         * Defaults to zero, so implementers that don't override it report no predictions.
         */
        default int getPredictCount() {
            return 0;
        }

        void showFaceScans(List<BaseFaceScanBean> faceScanBeans);

        default void onProgress(boolean isFinish, int max, int progress, int result) {
        }

    }

}
