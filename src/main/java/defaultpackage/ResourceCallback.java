package defaultpackage;

/**
 * Progress and result of one resource load, called on the main thread; onFinished comes last,
 * after onLoaded or onError.
 */
public abstract class ResourceCallback<T> {

    public abstract void onProgress(long current, long total);

    public abstract void onLoaded(T result);

    public void onFinished() {
    }

    public void onError(Throwable e) {
        Logger.d("ResourceCallback", String.valueOf(e));
    }
}
