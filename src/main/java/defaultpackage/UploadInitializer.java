package defaultpackage;

import android.content.Context;
import android.os.Looper;

/**
 * Starts the statistics upload: the events cached before init go out, and once the main thread
 * is idle the ad SDK starts on a pool thread (root check, then InitTask).
 */
public class UploadInitializer {

    private static final UploadInitializer INSTANCE = new UploadInitializer();

    public static UploadInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        UploadCache.getInstance().scheduleFlush();
        IdleTask idle = new IdleTask();
        idle.task = () -> ThreadPools.execute(() -> {
            new LooperInitTask().run();
            new InitTask().run();
        });
        Looper.myQueue().addIdleHandler(idle);
    }
}
