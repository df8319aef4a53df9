package defaultpackage;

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
    @HttpPost(path = "/collector/collector/adrequest")
    DelayedEmitter<BaseResponse<String>> adRequest(@RequestPayload AdUploadRequest request);

    /**
     * 广告填充上报
     */
    @HttpPost(path = "/collector/collector/adFill")
    DelayedEmitter<BaseResponse<String>> adFill(@RequestPayload AdUploadRequest request);

    /**
     * 广告曝光(展示)上报
     */
    @HttpPost(path = "/collector/collector/adShow")
    DelayedEmitter<BaseResponse<String>> adShow(@RequestPayload AdUploadRequest request);

    /**
     * 广告安装上报
     */
    @HttpPost(path = "/collector/collector/adInstall")
    DelayedEmitter<BaseResponse<String>> adInstall(@RequestPayload AdUploadRequest request);

    /**
     * 广告点击事件上报
     */
    @HttpPost(path = "/collector/collector/adClick")
    DelayedEmitter<BaseResponse<String>> adClick(@RequestPayload AdUploadRequest request);

    /**
     * 广告下载上报
     */
    @HttpPost(path = "/collector/collector/adDownload")
    DelayedEmitter<BaseResponse<String>> adDownload(@RequestPayload AdUploadRequest request);

    /**
     * 日活上报
     */
    @HttpPost(path = "/collector/collector/dayAlive/v2")
    DelayedEmitter<BaseResponse<DailyResponseBean>> dayAlive(@RequestPayload ActiveUploadBean request);

    /**
     * 广告流程上报+事件上报
     */
    @HttpPost(path = "/collector/collector/adFlow")
    DelayedEmitter<BaseResponse<String>> adFlow(@RequestPayload AdUploadRequest request);
}
