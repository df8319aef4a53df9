package defaultpackage;

/**
 * Reports each file of a delete and then its end.
 */
public interface ThumbnailCallback<T> {
    void onItemProcessed(T item, boolean result);

    void onFinished(boolean result);
}
