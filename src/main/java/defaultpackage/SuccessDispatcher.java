/*
 * Hands a successful config body to the request's callback once it is posted to the main thread;
 * parseResponse only posts it after checking that the callback exists.
 */
package defaultpackage;

import org.json.JSONObject;

class SuccessDispatcher implements Runnable {
    final CachedConfigRequest cachedConfigRequest;
    final JSONObject body;

    SuccessDispatcher(CachedConfigRequest cachedConfigRequest, JSONObject body) {
        this.cachedConfigRequest = cachedConfigRequest;
        this.body = body;
    }

    @Override
    public void run() {
        cachedConfigRequest.params.getCallback().onSuccess(body);
    }
}
