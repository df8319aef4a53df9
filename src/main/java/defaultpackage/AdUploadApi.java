package defaultpackage;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

import com.evvemex.base.framework.BaseResponse;
import com.money.common.service.bean.ActiveUploadBean;
import com.money.common.service.bean.AdUploadRequest;
import com.money.common.service.bean.DailyResponseBean;

/**
 * Ad upload APIs
 */
public interface AdUploadApi {

    /**
     * 广告请求上报
     */
    @POST("/collector/collector/adrequest")
    Observable<BaseResponse<String>> adRequest(@Body AdUploadRequest request);

    /**
     * 广告填充上报
     */
    @POST("/collector/collector/adFill")
    Observable<BaseResponse<String>> adFill(@Body AdUploadRequest request);

    /**
     * 广告曝光(展示)上报
     */
    @POST("/collector/collector/adShow")
    Observable<BaseResponse<String>> adShow(@Body AdUploadRequest request);

    /**
     * 广告安装上报
     */
    @POST("/collector/collector/adInstall")
    Observable<BaseResponse<String>> adInstall(@Body AdUploadRequest request);

    /**
     * 广告点击事件上报
     */
    @POST("/collector/collector/adClick")
    Observable<BaseResponse<String>> adClick(@Body AdUploadRequest request);

    /**
     * 广告下载上报
     */
    @POST("/collector/collector/adDownload")
    Observable<BaseResponse<String>> adDownload(@Body AdUploadRequest request);

    /**
     * 日活上报
     */
    @POST("/collector/collector/dayAlive/v2")
    Observable<BaseResponse<DailyResponseBean>> dayAlive(@Body ActiveUploadBean request);

    /**
     * 广告流程上报+事件上报
     */
    @POST("/collector/collector/adFlow")
    Observable<BaseResponse<String>> adFlow(@Body AdUploadRequest request);
}
