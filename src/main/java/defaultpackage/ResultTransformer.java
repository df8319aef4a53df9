package defaultpackage;

import com.evvemex.base.framework.BaseResponse;
import com.evvemex.base.http.Exception.ApiException;

import io.reactivex.ObservableTransformer;
import retrofit2.Response;

/**
 * Like ResponseTransformer for calls that keep the HTTP answer: a failed status becomes an
 * ApiException with that status as its code.
 */
public class ResultTransformer {

    public static <T> ObservableTransformer<Response<BaseResponse<T>>, T> handleResult() {
        return upstream -> upstream.onErrorResumeNext((Throwable e) -> ResponseTransformer.<Response<BaseResponse<T>>>toApiException(e))
                .map(response -> {
                    if (!response.isSuccessful()) {
                        throw new ApiException(String.valueOf(response.code()), response.message());
                    }
                    return ResponseTransformer.unwrap(response.body());
                });
    }
}
