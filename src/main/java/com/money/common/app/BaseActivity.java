package com.money.common.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity base of the common library. It sets no content view itself, so a subclass may still
 * request window features after super.onCreate. Delayed work runs on the main thread and is
 * dropped when the activity is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The layout a subclass shows; 0 when it sets none.
     */
    public int getLayoutId() {
        return 0;
    }

    public void runDelayed(Runnable task, int delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
