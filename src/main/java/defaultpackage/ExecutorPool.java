/*
 * Builds a ThreadPoolExecutor through create, naming its threads name-1, name-2 and so on. It
 * forwards the executor's per-task callbacks to an optional ExecutionHook. beforeExecute runs on
 * the worker thread just before each task, and afterExecute runs after it with the throwable that
 * ended the task, or null.
 */
package defaultpackage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A ThreadPoolExecutor with named threads and a hook around each task.
 */
public class ExecutorPool extends ThreadPoolExecutor {

    public interface ExecutionHook {
        void beforeExecute(Thread thread, Runnable runnable);

        void afterExecute(Runnable runnable, Throwable throwable);
    }

    private final ExecutionHook hook;

    private ExecutorPool(String name, int core, int max, long keepAlive, TimeUnit unit, boolean direct,
                         ExecutionHook hook) {
        // A direct pool hands each task to a thread of its own up to max; otherwise tasks queue
        // for the core threads.
        super(core, direct ? max : core, keepAlive, unit,
                direct ? new SynchronousQueue<Runnable>() : new LinkedBlockingQueue<Runnable>());
        this.hook = hook;
        // The counter belongs to each pool, so numbering starts at 1 again in every new pool.
        final AtomicInteger count = new AtomicInteger();
        setThreadFactory(runnable -> new Thread(runnable, name + "-" + count.incrementAndGet()));
    }

    public static ExecutorPool create(String name, int core, int max, long keepAlive, TimeUnit unit,
                                      boolean direct, ExecutionHook hook) {
        // In direct mode, a task that arrives while all max threads are busy finds no queue slot
        // and goes to the executor's rejection handler.
        return new ExecutorPool(name, core, max, keepAlive, unit, direct, hook);
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        // With no hook, both callbacks do nothing.
        if (hook != null) {
            hook.beforeExecute(thread, runnable);
        }
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        if (hook != null) {
            hook.afterExecute(runnable, throwable);
        }
    }
}
