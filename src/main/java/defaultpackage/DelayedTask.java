package defaultpackage;

import com.money.common.utils.thread.ThreadPool;

/**
 * Work to run later on a chosen thread: 1 the main thread, any other value a pool thread.
 */
public abstract class DelayedTask implements Runnable {

    public static final int MAIN_THREAD = 1;

    private final long delayMillis;
    private final int thread;

    public DelayedTask(int thread) {
        this(0L, thread);
    }

    public DelayedTask(long delayMillis, int thread) {
        this.delayMillis = delayMillis;
        this.thread = thread;
    }

    /**
     * Runs the task now on its thread (directly when already on the main thread).
     */
    public void execute() {
        if (thread == MAIN_THREAD) {
            ThreadPool.runOnUiThread(this);
        } else {
            ThreadPool.execute(this);
        }
    }

    /**
     * Runs the task on its thread after the delay given at construction.
     */
    public void start() {
        if (thread == MAIN_THREAD) {
            ThreadPool.runOnUiThreadDelayed(this, delayMillis);
        } else {
            ThreadPool.executeDelayed(this, delayMillis);
        }
    }
}
