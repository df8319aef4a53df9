/*
 * Static entry point for background work. init sizes and creates a shared executor plus handlers,
 * execute and executeOrRun send tasks to it, and runOnMainThread posts to the main looper. The
 * pool itself is built only when the first task arrives, through AbstractExecutor.
 */
package defaultpackage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.TimeUnit;

public class ThreadPools {

    private static Handler mainHandler;
    private static HandlerThread handlerThread;
    private static Handler workHandler;
    private static DefaultExecutor executor;
    private static final String POOL_NAME = StringCodec.decode("");
    private static final String THREAD_NAME = StringCodec.decode("");

    private static int poolSize = 1;

    private static MessageQueue messageQueue;
    private static boolean initialized = false;

    public static void init() {
        if (initialized) {
            return;
        }
        // Example: 8 cores give 7, which is capped to 6; 4 cores give 3; a single core gives 0,
        // which is raised to 1.
        poolSize = Runtime.getRuntime().availableProcessors() - 1;
        if (poolSize < 1) {
            poolSize = 1;
        }
        if (poolSize > 6) {
            poolSize = 6;
        }
        executor = new DefaultExecutor();

        handlerThread = new HandlerThread(THREAD_NAME);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // A thread without a looper has no queue of its own.
        messageQueue = Looper.myLooper() != null ? Looper.myQueue() : null;
        initialized = true;
    }

    public static void execute(Runnable task) {
        init();
        executor.execute(task);
    }

    public static void executeOrRun(boolean execute, Runnable task) {
        if (execute) {
            init();
            executor.execute(task);
        } else {
            // When execute is false, the task runs at once on the caller's thread, and a null task
            // is ignored.
            if (task != null) {
                task.run();
            }
        }
    }

    public static void runOnMainThread(Runnable task) {
        // Created here as well, so posting works even if init was never called.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }

    static class DefaultExecutor extends AbstractExecutor {

        private DefaultExecutor() {
            super();
        }

        @Override
        protected ExecutorPool createExecutor() {
            // Reads poolSize when the pool is first built, which happens after init has set it.
            ExecutorPool pool = ExecutorPool.create(StringCodec.decode(""), poolSize, 6, 60, TimeUnit.SECONDS, false, createHook());
            pool.allowCoreThreadTimeOut(true);
            return pool;
        }
    }
}
