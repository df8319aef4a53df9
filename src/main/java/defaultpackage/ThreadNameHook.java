/*
 * Names the pool thread and sets its priority before it runs a NamedRunnable; nothing is restored
 * afterwards, so the thread keeps both for later tasks.
 */
package defaultpackage;

class ThreadNameHook implements ExecutorPool.ExecutionHook {
    final AbstractExecutor abstractExecutor;
    ThreadNameHook(AbstractExecutor abstractExecutor){
        this.abstractExecutor=abstractExecutor;
    }
    @Override
    public void beforeExecute(Thread thread, Runnable runnable) {
        if (runnable instanceof AbstractExecutor.NamedRunnable) {
            AbstractExecutor.NamedRunnable namedRunnable = (AbstractExecutor.NamedRunnable) runnable;
            if (namedRunnable.threadName != null) {
                thread.setName(namedRunnable.threadName);
            }
            // The priority must lie between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY (1 to 10),
            // or setPriority throws.
            thread.setPriority(namedRunnable.priority);
        }
    }

    @Override
    public void afterExecute(Runnable runnable, Throwable throwable) {
    }
}
