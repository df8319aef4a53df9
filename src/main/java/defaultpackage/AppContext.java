/*
 * Keeps the application context statically for code that has no Context; init must run first,
 * because before it the getters return null and getPackageName throws.
 */
package defaultpackage;

import android.content.Context;

/**
 * Holds the application context, set once by the application at start-up.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
