package defaultpackage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Opens a screen from a clicked view. */
public final class Router {

    /** What to open, from where, and the view that was clicked. */
    public static class RouteOptions {
        public Activity activity;
        public Class<?> targetClass;
        public View view;
    }

    public static void navigate(int flags, RouteOptions options) {
        Intent intent = new Intent(options.activity, options.targetClass);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        options.activity.startActivity(intent);
    }
}
