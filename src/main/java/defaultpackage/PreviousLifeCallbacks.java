/*
 * View callback that receives one PreviousLifeResponse to display.
 */
package defaultpackage;

import com.evvemex.camera.bean.response.PreviousLifeResponse;

public interface PreviousLifeCallbacks {

    interface Callback extends MvpView {

        void showResponse(PreviousLifeResponse response);

    }

}
