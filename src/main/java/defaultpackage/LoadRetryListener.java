package defaultpackage;

/**
 * Asked to load a store page again after a failure.
 */
public interface LoadRetryListener {
    void onRetry();
}
