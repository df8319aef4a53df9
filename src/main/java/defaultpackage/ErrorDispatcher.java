/*
 * Delivers an error to the request's callback once it is posted to the main thread; it is only
 * created after dispatchError has checked that a callback exists.
 */
package defaultpackage;

class ErrorDispatcher implements Runnable {
    final CachedConfigRequest cachedConfigRequest;
    final ResultCode result;

    ErrorDispatcher(CachedConfigRequest cachedConfigRequest, ResultCode result) {
        this.cachedConfigRequest = cachedConfigRequest;
        this.result = result;
    }

    @Override
    public void run() {
        this.cachedConfigRequest.params.getCallback().onError(result);
    }
}
