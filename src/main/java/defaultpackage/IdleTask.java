/*
 * Runs its task once when the queue goes idle.
 */
package defaultpackage;

import android.os.MessageQueue;

final class IdleTask implements MessageQueue.IdleHandler {
    Runnable task;

    @Override
    public boolean queueIdle() {
        this.task.run();
        // Returning false removes this handler after one run.
        return false;
    }
}
