package defaultpackage;

import android.os.Handler;
import android.os.Looper;

/**
 * The splash ad of one splash screen. The build carries no ad network, so the ad shows nothing:
 * it is reported finished and the screen goes on with its own flow (showFallback).
 */
public class SplashAdManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final SplashAdListener listener;
    private boolean skipEnabled;
    private boolean destroyed;

    public SplashAdManager(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Runs a splash request on the main thread.
     */
    public static void post(Runnable request) {
        MAIN.post(request);
    }

    public void load() {
        if (!destroyed) {
            listener.onAdFinished();
            listener.showFallback();
        }
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public interface SplashAdListener {

        void onAdFinished();

        void onAdShown();

        void onAdError();

        void onAdTick(long millisUntilFinished);

        void showFallback();
    }
}
