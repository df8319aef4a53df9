package defaultpackage;

import com.evvemex.base.framework.BaseResponse;
import com.telderix.show.bean.response.MainClassifyReviewResponse;
import com.evvemex.camera.bean.request.ActiveUserRequest;
import com.evvemex.camera.bean.request.GenderSwapReportRequest;
import com.evvemex.camera.bean.request.PhotoFixRequest;
import com.evvemex.camera.bean.response.PastAndPresentResponse;
import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.BeautyContestFaceBean;
import com.evvemex.camera.bean.face.FaceTemplateBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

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

    /** The call shows of the list page. */
    @GET("callshow/review")
    Observable<BaseResponse<MainClassifyReviewResponse>> getShowList();

    /** Face rectangles of {image: base64}: {width, height, faces: [{left, top, right, bottom}]}. */
    @POST("face/attributes")
    Observable<BaseResponse<JsonObject>> detectFaces(@Body Map<String, String> body);

    /** Gender, ethnicity and landmarks of the face in {image: base64}. */
    @POST("face/scan")
    Observable<BaseResponse<AgeCameraFaceBean>> scanFace(@Body Map<String, String> body);

    /** Beauty scores of the face in {image: base64}. */
    @POST("face/beauty")
    Observable<BaseResponse<BeautyContestFaceBean>> scoreFace(@Body Map<String, String> body);

    /** The address of the photo turned into the other gender. */
    @POST("face/genderswap")
    Observable<BaseResponse<String>> swapGender(@Body GenderSwapReportRequest request);

    /**
     * {image: base64, effect: cartoon|age|clothing|exotic|hairstyle|baby, param, partner (baby: the
     * partner's photo)}: the image with the effect, as base64.
     */
    @POST("face/effect")
    Observable<BaseResponse<String>> applyEffect(@Body Map<String, String> body);

    /** The backgrounds of the cut-out feature. */
    @GET("matting/models")
    Observable<BaseResponse<List<MattingModel>>> getMattingModels();

    /** {image: base64}: the person mask of the image, a base64 PNG (opaque where the person is). */
    @POST("face/matting")
    Observable<BaseResponse<String>> cutPerson(@Body Map<String, String> body);

    /** {pic: base64}: the address of the fixed photo. */
    @POST("face/photofix")
    Observable<BaseResponse<String>> fixPhoto(@Body PhotoFixRequest request);

    /** {image: base64, gender, era}: {pic: the photo in that era, as base64}. */
    @POST("face/pastlife")
    Observable<BaseResponse<PastAndPresentResponse>> requestPastLife(@Body Map<String, String> body);

    /** The templates of a template effect (clothing, exotic): {male: [...], female: [...]}. */
    @GET("templates/{effect}")
    Observable<BaseResponse<Map<String, List<FaceTemplateBean>>>> getTemplates(@Path("effect") String effect);
}
