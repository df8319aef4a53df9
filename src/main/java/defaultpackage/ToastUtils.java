/*
 * Shows toasts through the application context, so no activity is needed. Every overload ends in
 * show(msg, duration), which posts itself to the main looper when called from any other thread.
 */
package defaultpackage;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts on the application context; a call off the main thread is posted to it. */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(final String msg, final int duration) {
        // A thread without a looper gets null here, which also differs from the main looper, so
        // its call is posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // The posted call now runs on the main thread, passes the check and shows the
                    // toast.
                    show(msg, duration);
                }
            });
            return;
        }
        Toast.makeText(AppContext.getContext(), msg, duration).show();
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        // The string resource is resolved on the calling thread, before any post.
        show(AppContext.getContext().getString(resId));
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
