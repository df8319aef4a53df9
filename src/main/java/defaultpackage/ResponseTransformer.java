/*
 * Turns transport failures into ApiException before the map step, so HTTP errors and unreadable
 * bodies reach subscribers as one exception type. unwrap then checks the backend's own success
 * flag. ResultTransformer reuses both helpers for calls that keep the HTTP response.
 */
package defaultpackage;

import com.evvemex.base.framework.BaseResponse;
import com.evvemex.base.http.Exception.ApiException;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import retrofit2.HttpException;

/**
 * Unwraps a BaseResponse to its data; a failed call ends in an ApiException (code "1001" when the
 * answer could not be read).
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        return upstream -> upstream.onErrorResumeNext((Throwable e) -> ResponseTransformer.<BaseResponse<T>>toApiException(e))
                .map(ResponseTransformer::unwrap);
    }

    static <T> T unwrap(BaseResponse<T> response) {
        // A success with null data counts as no data ("1001"). This is checked before the failure
        // branch, which keeps the backend's code and message.
        if (response == null || (response.isSuccess() && response.getData() == null)) {
            throw new ApiException("1001", "no data");
        }
        if (!response.isSuccess()) {
            throw new ApiException(String.valueOf(response.getCode()), response.getMsg());
        }
        return response.getData();
    }

    static <T> Observable<T> toApiException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            return Observable.error(new ApiException(String.valueOf(he.code()), he.message()));
        }
        if (e instanceof JsonParseException) {
            return Observable.error(new ApiException("1001", e.getMessage()));
        }
        // Any other error, such as a network failure, passes through unchanged.
        return Observable.error(e);
    }
}
