package defaultpackage;

import android.content.Intent;

/**
 * Sees every Intent that BaseActivity starts. This program rewrites no launch, so the Intent goes
 * on unchanged.
 */
public final class IntentInterceptor {

    private static final IntentInterceptor INSTANCE = new IntentInterceptor();

    public static IntentInterceptor getInstance() {
        return INSTANCE;
    }

    public void handle(Intent intent) {
    }
}
