package defaultpackage;

/**
 * Reports each item of a batch job and then its end.
 */
public interface ResultCallback<T> {
    void onResult(T data, boolean ok);

    void onComplete(boolean completed);
}
