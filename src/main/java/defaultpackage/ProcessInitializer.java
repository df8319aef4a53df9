package defaultpackage;

import android.content.Context;
import android.content.Intent;

import com.components.AService;
import com.evvemex.camera.MyApplication;

/**
 * Keeps the main process alive for the ad SDK: binds the app's keep-alive service (AService).
 */
public class ProcessInitializer {

    public static void init() {
        Context context = AppContext.get();
        if (MyApplication.getProcessType()) {
            context.bindService(new Intent(context, AService.class), new EmptyServiceConnection(), Context.BIND_AUTO_CREATE);
        }
    }
}
