package defaultpackage;

import com.ui.BaseSplashAdActivity;

/**
 * Requests the splash ads of a splash screen (count: how many) and gives the screen its
 * SplashAdManager.
 */
public class SplashRunnable implements Runnable {

    private final BaseSplashAdActivity activity;
    private final int count;

    public SplashRunnable(BaseSplashAdActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || count <= 0) {
            return;
        }
        activity.adManager = new SplashAdManager(activity);
        activity.adManager.load();
    }
}
