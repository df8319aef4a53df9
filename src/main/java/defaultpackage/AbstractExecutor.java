/*
 * Builds its pool lazily on the first execute call and then hands every task to that pool.
 * Subclasses supply the pool through createExecutor, and createHook gives them a hook that applies
 * NamedRunnable thread names and priorities.
 */
package defaultpackage;

public abstract class AbstractExecutor {

    protected ExecutorPool executor;

    private byte[] lock;

    public AbstractExecutor() {
        // A zero-length array serves only as the monitor that guards creating the pool.
        lock = new byte[0];
    }

    protected ExecutorPool.ExecutionHook createHook() {
        return new ThreadNameHook(this);
    }

    public void execute(Runnable task) {
        if (executor == null) {
            synchronized (lock) {
                // Checked again under the lock, so threads that waited reuse the pool the first
                // one created.
                if (executor == null) {
                    executor = createExecutor();
                }
            }
        }
        executor.execute(task);
    }

    protected abstract ExecutorPool createExecutor();

    public static class NamedRunnable implements Runnable {

        public Runnable task;
        public String threadName;
        public int priority;

        @Override
        public void run() {
            task.run();
        }
    }
}
