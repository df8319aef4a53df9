package com.evvemex.camera;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import defaultpackage.AppContext;
import defaultpackage.AppState;
import defaultpackage.BackendHost;
import defaultpackage.MagazineCache;
import defaultpackage.UploadEventManager;

/**
 * The application: holds the context for the app's helpers and knows whether this is the main
 * process.
 */
public class MyApplication extends Application {

    private static boolean mainProcess = true;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        mainProcess = getPackageName().equals(getCurrentProcessName(this));
        // Ad statistics and the daily-active report go to the collector of the backend host.
        UploadEventManager.getInstance().init(this, BackendHost.resolve("/"), BackendHost.resolve("/collector/collector/"), getPackageName(), false);
        if (mainProcess) {
            // The template table and the list of installed templates, which the collage looks up.
            MagazineCache.getInstance().initialize();
        }
    }

    /**
     * True in the app's main process, false in its service processes.
     */
    public static boolean getProcessType() {
        return mainProcess;
    }

    public void setUserChannel(String channel) {
        AppState.getInstance().setChannel(channel);
    }

    private static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
