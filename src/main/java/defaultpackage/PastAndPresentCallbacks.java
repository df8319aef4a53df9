/*
 * View callback that receives one PastAndPresentResponse to display.
 */
package defaultpackage;

import com.evvemex.camera.bean.response.PastAndPresentResponse;

public interface PastAndPresentCallbacks {

    interface Callback extends MvpView {

        void showResponse(PastAndPresentResponse response);

    }

}
