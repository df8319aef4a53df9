package com.money.common.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool or on the main thread, at once or after a delay.
 */
public final class ThreadPool {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    /**
     * Runs the task on a pool thread.
     */
    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void post(Runnable task) {
        execute(task);
    }

    /**
     * Runs the task on a pool thread after the delay.
     */
    public static void executeDelayed(final Runnable task, long delayMillis) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        }, delayMillis);
    }

    /**
     * Runs the task on the main thread: at once when called there, else posted.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /**
     * Runs the task on the main thread after the delay.
     */
    public static void runOnUiThreadDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        runOnUiThreadDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        runOnUiThreadDelayed(task, delayMillis);
    }

    public static void runUITask(Runnable task, long delayMillis) {
        runOnUiThreadDelayed(task, delayMillis);
    }
}
