package defaultpackage;

/**
 * A task for ThreadPools: doInBackground runs on the pool, a throw goes to onException, and
 * onFinish always runs last.
 */
public abstract class BaseTask implements Runnable {

    @Override
    public void run() {
        try {
            doInBackground();
        } catch (Throwable t) {
            onException(t);
        } finally {
            onFinish();
        }
    }

    protected abstract void doInBackground();

    protected abstract void onFinish();

    protected abstract void onException(Throwable t);
}
