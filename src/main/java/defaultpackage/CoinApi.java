/*
 * Sends coin claims and ad events to the backend host as POST requests built from a parameter map.
 * request and track each fill a map and hand it with a path to post. post resolves the path
 * against BackendHost, exposes the map through a ParamSource and relays the answer through a
 * main-looper Handler, so callbacks run on the main thread; track passes no callback, so its
 * answer is dropped.
 */
package defaultpackage;

import android.os.Handler;
import android.os.Looper;

import com.money.net.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import app.coin.core.model.AppAction;

/**
 * The coin server: claims a reward (the answer's "code" is -1 once today's cap is reached) and
 * tracks ad events. Both POST JSON to the backend host; the answer comes on the main thread.
 */
public class CoinApi {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void request(int adType, AppAction action, int coins, String coinType, String uuid, String extra, CoinCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("adType", adType);
        // The enum constant's name, such as APP_DOWNLOAD, is sent, not its ordinal.
        params.put("action", action.name());
        params.put("coins", coins);
        params.put("coinType", coinType);
        params.put("uuid", uuid);
        params.put("extra", extra);
        post("/coin/commit", params, callback);
    }

    public static void track(String adId, String adType, String event, String requestId, boolean isAction, Object extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("adId", adId);
        params.put("adType", adType);
        params.put("event", event);
        params.put("requestId", requestId);
        params.put("isAction", isAction);
        // A null extra is sent as an empty string, anything else as its String.valueOf text.
        params.put("extra", extra == null ? "" : String.valueOf(extra));
        post("/coin/track", params, null);
    }

    static void post(String path, final Map<String, Object> params, final CoinCallback callback) {
        HttpRequest request = new HttpRequest(BackendHost.resolve(path), HttpRequest.Method.POST);
        request.setParamSource(new ParamSource() {
            @Override
            public Map<String, Object> getParams() {
                return params;
            }
        });
        request.setListener(new HttpRequest.Listener() {
            @Override
            public void onSuccess(int statusCode, final String result) {
                if (callback != null) {
                    MAIN.post(() -> callback.onSuccess(result));
                }
            }

            @Override
            public void onFailure(int statusCode, final Throwable e) {
                if (callback != null) {
                    // The throwable reaches the callback as text; String.valueOf turns a null
                    // throwable into "null".
                    MAIN.post(() -> callback.onFailure(String.valueOf(e)));
                }
            }
        });
        request.execute(true);
    }
}
