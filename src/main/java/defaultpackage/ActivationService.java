/*
 * Forwards usage-count, activation and session queries to AppPreferences and sends activation and
 * token requests through the shared ApiProvider instance, returning its Observables as they are.
 * The class keeps no state of its own, so each call reflects whatever the preferences store or the
 * provider currently holds.
 */
package defaultpackage;

import com.evvemex.base.framework.BaseResponse;
import com.evvemex.camera.bean.request.ActiveUserRequest;

import io.reactivex.Observable;
import retrofit2.Response;

/**
 * Activation Service
 * Handles device activation state, session state and activation requests.
 */
public class ActivationService {


    public int getUsageCount() {

        return AppPreferences.getUsageCount();
    }


    /**
     * The count is passed on without any check in this method.
     */
    public void setUsageCount(int count) {
        AppPreferences.setUsageCount(count);
    }


    public boolean isActivated() {

        return AppPreferences.isActivated();
    }


    public void resetActivation() {

        AppPreferences.resetActivation();
    }

    public Observable<Response<BaseResponse<Object>>> activateUser(ActiveUserRequest request) {

        return ApiProvider.getInstance().activateUser(request);
    }


    public boolean isLoggedIn() {

        return AppPreferences.isLoggedIn();
    }


    public void clearSession() {

        AppPreferences.clearSession();
    }


    public Observable<BaseResponse<String>> fetchToken(ActiveUserRequest request) {

        return ApiProvider.getInstance().fetchToken(request);
    }

}
