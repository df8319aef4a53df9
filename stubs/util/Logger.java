// Stand-in for the ad SDK's message helper (closed SDK): log and show tell the user a short message, d writes the debug log.
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import defaultpackage.AppContext;

public class Logger {

    private static final String TAG = "Logger";

    public static void log(String message) {
        show(message);
    }

    /**
     * Shows the message as a toast on the main thread; callers may be on a network thread.
     */
    public static void show(final String message) {
        Log.i(TAG, message);
        final Context context = AppContext.get();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
