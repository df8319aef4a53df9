/*
 * Runs a main-thread countdown that recomputes the time left from a fixed end time on each tick,
 * so delays in the message queue do not add up. pause records what is left, and resume sets a new
 * end time from it.
 */
package defaultpackage;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused and resumed: onTick every interval with the
 * time left, then onFinish.
 */
public abstract class Countdown {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private long remaining;
    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining = endTime - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                running = false;
                remaining = 0;
                onFinish();
                return;
            }
            onTick(remaining);
            // The last wait is cut to the time left: with 2500 ms total and a 1000 ms interval,
            // ticks report about 2500, 1500 and 500, then onFinish follows 500 ms later.
            handler.postDelayed(this, Math.min(interval, remaining));
        }
    };

    public Countdown(long total, long interval) {
        this.remaining = total;
        this.interval = interval;
    }

    public void start() {
        resume();
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void pause() {
        if (running) {
            cancel();
            remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
        }
    }

    public void resume() {
        // Once finished, remaining is 0, so start and resume do nothing; a running countdown also
        // ignores them.
        if (!running && remaining > 0) {
            running = true;
            endTime = SystemClock.elapsedRealtime() + remaining;
            onTick(remaining);
            handler.postDelayed(tick, Math.min(interval, remaining));
        }
    }

    protected abstract void onTick(long remaining);

    protected abstract void onFinish();
}
