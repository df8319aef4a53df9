/*
 * Fetches a config body for a RequestParams and reports it to the params' callback. execute
 * records whether the caller is on the main thread, then runs doInBackground on the shared pool.
 * There, under a class-wide lock, a cached answer younger than cacheDuration is served from memory
 * or preferences; otherwise an HTTP POST is sent with this object as its listener. onSuccess
 * stores a successful answer in both caches before parsing it. Each outcome goes back on the main
 * thread when the call started there, and directly otherwise.
 */
package defaultpackage;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.money.net.http.HttpRequest;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class CachedConfigRequest extends BaseTask implements HttpRequest.Listener {

    private static final String TAG = "defaultpackage.cfb";

    /**
     * Memory layer over the Base64-encoded copies kept in preferences, shared by all requests and
     * keyed by each params' cache key.
     */
    private static Map<String, String> memoryCache = new WeakHashMap<>();
    /**
     * Four hours in milliseconds (14400000 / 3600000 = 4); setCacheDuration changes it for all
     * requests.
     */
    private static long cacheDuration = 14400000L;

    private Context context;
    RequestParams params;
    private String cacheKey;
    private boolean onMainThread;

    /**
     * Set only by onFailure; while it is still zero, the half-hour wait below never applies.
     */
    private static long lastRequestTime;

    public CachedConfigRequest(Context context, RequestParams params) {
        this.context = context;
        this.params = params;
        cacheKey = this.params.buildCacheKey();
    }

    public static void setCacheDuration(long cacheDuration) {
        CachedConfigRequest.cacheDuration = cacheDuration;
    }

    public void execute() {
        if (params == null) {
            dispatchError(ResultCode.withDetail(ResultCode.DATA_ERROR, "cfg is null"));
            return;
        }
        // Captured on the caller's thread, because later callbacks run on pool or network threads
        // and must know where to deliver.
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
        ThreadPools.execute(this);
    }

    @Override
    protected void doInBackground() {

        // A single class-wide lock keeps the cache read, the throttle check and the sending of the
        // request from interleaving between requests.
        synchronized (CachedConfigRequest.class) {

            //允许使用缓存时
            if (params.isUseCache()) {

                //查内存缓存
                String cacheStr;
                cacheStr = memoryCache.get(cacheKey);
                if (TextUtils.isEmpty(cacheStr)) {
                    //查硬盘缓存
                    cacheStr = new String(Base64.decode(PrefsHelper.getCachePrefs(context).getString(cacheKey, ""), Base64.DEFAULT));
                    // A missing key's empty default decodes to an empty string, which is stored
                    // too; the memory check above treats it as a miss, so preferences are read
                    // again next time.
                    memoryCache.put(cacheKey, cacheStr);
                }

                if (!TextUtils.isEmpty(cacheStr)) {
                    CacheEntry entry = CacheEntry.parse(cacheStr);
                    if (entry != null) {
                        //有效期以内使用缓存，并返回
                        if (System.currentTimeMillis() - entry.getTime() < cacheDuration) {
                            // Example: with the default four hours, an entry written 3 hours ago
                            // is served and no request is sent, while one written 5 hours ago
                            // falls through.
                            parseResponse(entry.getData());
                            return;
                        }
                    }
                }

                //请求失败后半小时内不再执行请求
                if ((System.currentTimeMillis() - lastRequestTime) < 1800000L) {
                    // Example: a failure 10 minutes ago gives 600000 < 1800000, so FREQUENT_ERROR
                    // is reported. Both this check and the cache are skipped when useCache is
                    // false.
                    dispatchError(ResultCode.withDetail(ResultCode.FREQUENT_ERROR, "freq"));
                    return;
                }
            }

            if (!SystemUtils.isNetworkAvailable(context)) {
                dispatchError(ResultCode.withDetail(ResultCode.NETWORK_ERROR, "network faild"));
                return;
            }

            InstallTracker.isInitialized();
            // The server URL is the one given to the tracker's init call, and the install stats
            // object supplies the POST parameters.
            HttpRequest aTask = new HttpRequest(InstallTracker.getInstance(context).getServerUrl(), HttpRequest.Method.POST);
            aTask.setParamSource(new InstallStatsParams(context, params));
            aTask.setListener(this);
            aTask.execute(onMainThread);
        }
    }

    @Override
    protected void onFinish() {
    }

    @Override
    protected void onException(Throwable t) {
        dispatchError(ResultCode.withDetail(ResultCode.DATA_ERROR, "handle err:" + t.getMessage()));
    }

    @Override
    public void onSuccess(int statusCode, String result) {

        if (TextUtils.isEmpty(result)) {
            dispatchError(ResultCode.withDetail(ResultCode.DATA_ERROR, "ok but data null"));
            return;
        }

        //写缓存数据
        // Only an answer that reports success is kept, so a failure is asked for again.
        JSONObject answer = null;
        try {
            answer = new JSONObject(result);
        } catch (Exception e) {
        }
        // This is the same status and success test that parseResponse applies, and an answer that
        // is not valid JSON is never cached.
        if (answer != null && answer.optInt("status", -1) == 200 && answer.optBoolean("success", false)) {
            CacheEntry cache = new CacheEntry(System.currentTimeMillis(), result);
            String cacheString = cache.toString();
            memoryCache.put(cacheKey, cacheString);
            PrefsHelper.putCachePrefs(context, cacheKey, Base64.encodeToString(cacheString.getBytes(), Base64.DEFAULT));
        }

        parseResponse(result);
    }

    private void parseResponse(String response) {
        JSONObject responseData;
        try {
            responseData = new JSONObject(response);

            boolean success = responseData.optBoolean("success", false);
            int status = responseData.optInt("status", -1);
            String zc = responseData.optString("zc", "");

            if (status == 200 && success) {
                // The top-level zc value is copied into the body before the body is handed to the
                // callback.
                JSONObject body = responseData.optJSONObject("body");
                body.put("zc", zc);
                if (params != null && params.getCallback() != null) {
                    if (onMainThread) {
                        ThreadPools.runOnMainThread(new SuccessDispatcher(this, body));
                    } else {
                        params.getCallback().onSuccess(body);
                    }
                }
            } else {
                // Example: an answer of {"status":500} reports DATA_ERROR with detail
                // "status_500".
                dispatchError(ResultCode.withDetail(ResultCode.DATA_ERROR, "status_" + status));
            }
        } catch (Exception e) {
            dispatchError(ResultCode.withDetail(ResultCode.DATA_ERROR, "parseData:" + e.getMessage()));
        }
    }

    @Override
    public void onFailure(int error, Throwable e) {
        // Starts the half-hour window that blocks further cache-enabled requests.
        lastRequestTime = System.currentTimeMillis();
        dispatchError(ResultCode.withDetail(ResultCode.REQUEST_ERROR, "req err:" + e.getMessage()));
    }

    /**
     * Without a callback the error is dropped; ErrorDispatcher reads the callback again when it
     * runs on the main thread.
     */
    public void dispatchError(ResultCode result) {
        if (params != null && params.getCallback() != null) {
            if (onMainThread) {
                ThreadPools.runOnMainThread(new ErrorDispatcher(this, result));
            } else {
                params.getCallback().onError(result);
            }
        }
    }

}
