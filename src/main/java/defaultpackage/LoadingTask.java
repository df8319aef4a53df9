package defaultpackage;

/**
 * A load in flight that can be stopped.
 */
public interface LoadingTask {

    void cancel();
}
