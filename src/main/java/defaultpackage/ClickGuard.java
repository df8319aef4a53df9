package defaultpackage;

import android.os.SystemClock;

import java.util.Random;

/**
 * Drops repeated taps and gives random display values.
 */
public class ClickGuard {

    private static final long INTERVAL = 500;
    private static final Random RANDOM = new Random();
    private static long lastClick;

    /**
     * True for a tap less than half a second after the last one that went through.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now >= lastClick && now - lastClick < INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public static boolean isBlocked() {
        return isFastClick();
    }

    /**
     * A random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
