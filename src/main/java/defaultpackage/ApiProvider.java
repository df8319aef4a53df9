package defaultpackage;

import com.evvemex.base.framework.BaseResponse;
import com.evvemex.camera.bean.request.ActiveUserRequest;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The backend calls of the app, one method each; paths are relative to the backend host.
 */
public interface ApiProvider {

    static ApiProvider getInstance() {
        return ApiClientFactory.getClient().create(ApiProvider.class);
    }

    @POST("user/activate")
    Observable<Response<BaseResponse<Object>>> activateUser(@Body ActiveUserRequest request);

    @POST("user/token")
    Observable<BaseResponse<String>> fetchToken(@Body ActiveUserRequest request);
}
