/*
 * Singleton front end that turns ad lifecycle calls into upload beans kept in UploadCache, plus an
 * active event sent directly through UploadTask at most once per calendar day. init must run
 * first: it stores the context and debug flag, pushes URLs and scene into UploadConfig and sets
 * initialized, which the cache methods and uploadActive check before doing anything. The
 * per-source cache methods drop events with an empty source or id, map certain source names to
 * scene-based ids, and stamp a count of 1 with TimeSource time. Callbacks registered with
 * addListener are kept in ListenerRegistry.
 */
package defaultpackage;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.money.common.service.bean.ActiveUploadBean;
import com.money.common.service.bean.ClickUploadBean;
import com.money.common.service.bean.DownloadUploadBean;
import com.money.common.service.bean.FillUploadBean;
import com.money.common.service.bean.InstallUploadBean;
import com.money.common.service.bean.LogicRequestUploadBean;
import com.money.common.service.bean.RequestUploadBean;
import com.money.common.service.bean.ShowUploadBean;

import java.util.List;

public class UploadEventManager {
    /**
     * Gates log(); set from init's isDebug.
     */
    private boolean debugEnabled;
    /**
     * Set only at the end of init; until then the cache methods and uploadActive return without
     * effect.
     */
    private boolean initialized;
    private Context context;
    /**
     * Time of the last periodic check in ms; 0 means not started, so the first checkPeriodicUpload
     * call only records the time.
     */
    private long lastPeriodicCheck;
    /**
     * In-memory time of the last active upload; 0 until loaded from UploadConfig on the first
     * uploadActive call.
     */
    private long lastActiveUpload;


    /**
     * Holder-class idiom: the instance is created when InstanceHolder is first loaded, which the
     * JVM does once and thread-safely.
     */
    public static UploadEventManager getInstance() {
        return InstanceHolder.instance;
    }

    private UploadEventManager() {
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context, String baseUrl, String uploadUrl, String scene, boolean isDebug) {
        // Same as the six-argument init with isChecking false.
        init(context, baseUrl, uploadUrl, scene, isDebug, false);
    }

    public void init(Context context, String baseUrl, String uploadUrl, String scene, boolean isDebug, boolean isChecking) {
        this.context = context;
        debugEnabled = isDebug;
        UploadConfig.setScene(scene);
        UploadConfig.setBaseUrl(baseUrl);
        UploadConfig.setUploadUrl(uploadUrl);
        UploadConfig.setChecking(isChecking);
        // initialized is set only after this returns, so a throw here leaves the manager inactive.
        UploadInitializer.getInstance().init(context);
        initialized = true;
        log("upload sdk init");
    }

    public void addListener(UploadCallback listener) {
        ListenerRegistry.getInstance().register(listener);
    }

    public void flush() {
        flushEvents(false);
    }

    public void flushEvents(boolean checkUpdate) {
        // checkUpdate becomes uploadActive's all flag, which skips the base-URL and enabled
        // checks; refresh() runs even before init.
        UploadConfig.refresh();
        uploadActive(checkUpdate);
    }

    public void onTick(long tick) {
        // The tick value is ignored; each tick just attempts the active upload without skipping
        // the URL and enabled checks.
        uploadActive(false);
    }

    public void checkPeriodicUpload() {
        // Throttles forced active uploads to one per 60 s: a first call at 100,000 ms only records
        // that time, a call at 130,000 does nothing (30,000 < 60,000), and a call at 160,000
        // updates the mark and calls uploadActive(true).
        if (lastPeriodicCheck <= 0) {
            lastPeriodicCheck = System.currentTimeMillis();
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastPeriodicCheck >= 60000L) {
            lastPeriodicCheck = now;
            uploadActive(true);
        }
    }

    public void uploadActive(boolean all) {
        // Returns early when the last upload time falls on today; with all false, an empty base
        // URL or disabled config also blocks it. Otherwise it sends one filled bean and saves the
        // time through UploadConfig.saveActiveTime.
        if (!initialized) {
            return;
        }
        // If UploadConfig returns 0 or less, the field stays unset and is read again on each call
        // until an upload sets it.
        if (lastActiveUpload <= 0) {
            lastActiveUpload = UploadConfig.getLastActiveTime();
        }
        if (DateUtils.isToday(lastActiveUpload)) {
            return;
        }
        if (!all && (TextUtils.isEmpty(UploadConfig.getBaseUrl()) || !UploadConfig.isEnabled())) {
            return;
        }
        ActiveUploadBean bean = new ActiveUploadBean();
        UploadConfig.fillActive(bean);
        UploadTask<ActiveUploadBean> task = new UploadTask<>("active", bean);
        task.execute();
        log("upload active event");
        // Set as soon as execute() returns, without checking any upload result.
        lastActiveUpload = System.currentTimeMillis();
        UploadConfig.saveActiveTime();
    }

    public void cacheRequest(String adScene, String thirdPanlName) {
        // Runs checkPeriodicUpload before its own empty check, so even a call with an empty
        // thirdPanlName can trigger the 60 s active upload. Unlike the other cache methods it
        // records only the scene and thirdPanlName, with no parsed source or ad id.
        if (!initialized) {
            return;
        }
        checkPeriodicUpload();
        if (TextUtils.isEmpty(thirdPanlName)) {
            return;
        }
        LogicRequestUploadBean bean = new LogicRequestUploadBean();
        bean.adScene = adScene;
        bean.thirdAdId = thirdPanlName;
        bean.adReqNum = 1;
        bean.adReqTime = TimeSource.getInstance().getCurrentTime();
        UploadCache.getInstance().add(bean);
        log("cache requestAd event " + adScene + " , " + thirdPanlName);
    }

    public void cacheRequestAd(String adScene, String adSource, String adId, String thirdPanlName, String priority) {
        if (!initialized) {
            return;
        }

        if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(adId)) {
            return;
        }
        RequestUploadBean bean = new RequestUploadBean();
        bean.adScene = adScene;
        // adSource is parsed twice by AdSourceParser, once into a source and once into a type.
        bean.adSource = AdSourceParser.parseSource(adSource);
        bean.adType = AdSourceParser.parseType(adSource);
        bean.thirdAdId = thirdPanlName;
        bean.priority = priority;
        // "to_native" or "to_download_list" become the scene plus "_tosdk_downloadList", e.g.
        // scene "home" gives "home_tosdk_downloadList"; "to_reward" and "to_coin_reward" get
        // "_tosdk_rewardVideo"; any other source keeps the caller's adId. The same mapping is
        // repeated in all six per-source cache methods, so a new source name must be added to
        // each.
        if (TextUtils.equals(adSource, "to_native") || TextUtils.equals(adSource, "to_download_list")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_downloadList";
        } else if (TextUtils.equals(adSource, "to_reward") || TextUtils.equals(adSource, "to_coin_reward")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_rewardVideo";
        } else {
            bean.adId = adId;
        }

        // Each bean stands for one event with count 1, stamped with TimeSource's time rather than
        // System time.
        bean.adReqNum = 1;
        bean.adReqTime = TimeSource.getInstance().getCurrentTime();
        UploadCache.getInstance().add(bean);
        log("cache requestAd event " + adScene + " , " + adSource + " , " + adId);
    }

    public void cacheFill(String adScene, String adSource, String adId, int adSourceType, String thirdPanlName, String priority) {
        // Same flow as cacheRequestAd, plus adActionType taken from adSourceType; stamps adFillNum
        // and adFillTime.
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(adId)) {
            return;
        }
        FillUploadBean bean = new FillUploadBean();
        bean.adScene = adScene;
        bean.adSource = AdSourceParser.parseSource(adSource);
        bean.adType = AdSourceParser.parseType(adSource);
        bean.adActionType = adSourceType;
        bean.thirdAdId = thirdPanlName;
        bean.priority = priority;

        if (TextUtils.equals(adSource, "to_native") || TextUtils.equals(adSource, "to_download_list")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_downloadList";
        } else if (TextUtils.equals(adSource, "to_reward") || TextUtils.equals(adSource, "to_coin_reward")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_rewardVideo";
        } else {
            bean.adId = adId;
        }

        bean.adFillNum = 1;
        bean.adFillTime = TimeSource.getInstance().getCurrentTime();
        UploadCache.getInstance().add(bean);
        log("cache fillAd event " + adScene + " , " + adSource + " , " + adId);

    }

    public void cacheShow(String adScene, String adSource, String adId, int adSourceType, String thirdPanlName, String priority) {
        // Same flow as cacheFill, stamping adShowNum and adShowTime.
        if (!initialized) {
            return;
        }

        if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(adId)) {
            return;
        }
        ShowUploadBean bean = new ShowUploadBean();
        bean.adScene = adScene;
        bean.adSource = AdSourceParser.parseSource(adSource);
        bean.adType = AdSourceParser.parseType(adSource);
        bean.adActionType = adSourceType;
        bean.thirdAdId = thirdPanlName;
        bean.priority = priority;
        if (TextUtils.equals(adSource, "to_native") || TextUtils.equals(adSource, "to_download_list")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_downloadList";
        } else if (TextUtils.equals(adSource, "to_reward") || TextUtils.equals(adSource, "to_coin_reward")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_rewardVideo";
        } else {
            bean.adId = adId;
        }

        bean.adShowNum = 1;
        bean.adShowTime = TimeSource.getInstance().getCurrentTime();
        UploadCache.getInstance().add(bean);
        log("cache showAd event " + adScene + " , " + adSource + " , " + adId);
    }

    public void cacheClick(String adScene, String adSource, String adId, int adSourceType, String thirdPanlName, String priority) {
        // Same flow as cacheFill, stamping adClickNum and adClickTime.
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(adId)) {
            return;
        }
        ClickUploadBean bean = new ClickUploadBean();
        bean.adScene = adScene;
        bean.adSource = AdSourceParser.parseSource(adSource);
        bean.adType = AdSourceParser.parseType(adSource);
        bean.adActionType = adSourceType;
        bean.thirdAdId = thirdPanlName;
        bean.priority = priority;
        if (TextUtils.equals(adSource, "to_native") || TextUtils.equals(adSource, "to_download_list")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_downloadList";
        } else if (TextUtils.equals(adSource, "to_reward") || TextUtils.equals(adSource, "to_coin_reward")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_rewardVideo";
        } else {
            bean.adId = adId;
        }
        bean.adClickNum = 1;
        bean.adClickTime = TimeSource.getInstance().getCurrentTime();
        UploadCache.getInstance().add(bean);
        log("cache clickAd event " + adScene + " , " + adSource + " , " + adId);
    }

    public void cacheDownload(String adScene, String adSource, String adId, int adSourceType, String thirdPanlName, String priority) {
        // Same flow as cacheFill, stamping adDownloadNum and adDownloadTime.
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(adId)) {
            return;
        }
        DownloadUploadBean bean = new DownloadUploadBean();
        bean.adScene = adScene;
        bean.adSource = AdSourceParser.parseSource(adSource);
        bean.adType = AdSourceParser.parseType(adSource);
        bean.adActionType = adSourceType;
        bean.thirdAdId = thirdPanlName;
        bean.priority = priority;
        if (TextUtils.equals(adSource, "to_native") || TextUtils.equals(adSource, "to_download_list")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_downloadList";
        } else if (TextUtils.equals(adSource, "to_reward") || TextUtils.equals(adSource, "to_coin_reward")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_rewardVideo";
        } else {
            bean.adId = adId;
        }
        bean.adDownloadNum = 1;
        bean.adDownloadTime = TimeSource.getInstance().getCurrentTime();
        UploadCache.getInstance().add(bean);
        log("cache downloadAd event " + adScene + " , " + adSource + " , " + adId);
    }

    public void cacheInstall(String adScene, String adSource, String adId, int adSourceType, String thirdPanlName, String priority) {
        // Same flow as cacheFill, stamping adInstallNum and adInstallTime.
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(adId)) {
            return;
        }
        InstallUploadBean bean = new InstallUploadBean();
        bean.adScene = adScene;
        bean.adSource = AdSourceParser.parseSource(adSource);
        bean.adType = AdSourceParser.parseType(adSource);
        bean.adActionType = adSourceType;
        bean.thirdAdId = thirdPanlName;
        bean.priority = priority;
        if (TextUtils.equals(adSource, "to_native") || TextUtils.equals(adSource, "to_download_list")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_downloadList";
        } else if (TextUtils.equals(adSource, "to_reward") || TextUtils.equals(adSource, "to_coin_reward")) {
            bean.adId = UploadConfig.getScene() + "_tosdk_rewardVideo";
        } else {
            bean.adId = adId;
        }
        bean.adInstallNum = 1;
        bean.adInstallTime = TimeSource.getInstance().getCurrentTime();
        UploadCache.getInstance().add(bean);
        log("cache installAd event " + adScene + " , " + adSource + " , " + adId);
    }


    /**
     * The two overloads let a callback log either text or any object.
     */
    public interface LogListener {
        void onLog(String msg);

        void onLog(Object object);
    }

    /**
     * One hook per bean type; list-based hooks receive batches, while the active hook receives a
     * single bean.
     */
    public interface UploadCallback {
        void onRequestUploaded(List<RequestUploadBean> list, LogListener listener);

        void onFillUploaded(List<FillUploadBean> list, LogListener listener);

        void onShowUploaded(List<ShowUploadBean> list, LogListener listener);

        void onInstallUploaded(List<InstallUploadBean> list, LogListener listener);

        void onClickUploaded(List<ClickUploadBean> list, LogListener listener);

        void onDownloadUploaded(List<DownloadUploadBean> list, LogListener listener);

        void onActiveUploaded(ActiveUploadBean bean, LogListener logListener);

        void onLogicRequestUploaded(List<LogicRequestUploadBean> list, LogListener listener);

    }

    static class InstanceHolder {
        static UploadEventManager instance = new UploadEventManager();
    }

    public void log(String content) {
        // Logs at error level under tag "uploadEvent" only when init was called with isDebug true,
        // so nothing is logged before init.
        if (debugEnabled) {
            Log.e("uploadEvent", content);
        }
    }
}
