package defaultpackage;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.components.CallShowDetailActivity;
import com.telderix.show.bean.response.MainClassifyReviewResponse.ShowListBean;
import com.ui.CR;

/**
 * Shows the chosen call show while the phone rings, when the call show is on, and closes it when
 * the call is answered or ends.
 */
public class PhoneStateWatcher extends PhoneStateListener {

    private final CR receiver;

    public PhoneStateWatcher(CR receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            ShowListBean show = ShowSettings.getCurrentShow();
            if (ShowSettings.isCallShowEnabled() && show != null && !CR.isPhoneStateListening()) {
                CR.setPhoneStateListening(true);
                CallShowDetailActivity.startWithShow(AppContext.getContext(), show, true);
            }
        } else if (CR.isPhoneStateListening()) {
            CR.setPhoneStateListening(false);
            EventBusManager.getInstance().post(new CallEndEvent());
        }
    }
}
