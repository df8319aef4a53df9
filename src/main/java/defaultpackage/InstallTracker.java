/*
 * Process-wide singleton that holds the config server URL along with the install time, previous
 * version and utm source kept in preferences. init must run before requestConfig so that the URL
 * is set and the thread pool is ready. init also schedules a network time fetch when no install
 * time is stored, and records the current version code when none is stored. requestConfig tags the
 * params with the stored utm source and starts a CachedConfigRequest.
 */
package defaultpackage;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class InstallTracker {

    private static boolean initialized;

    private Context context;
    /**
     * Per-instance guard that lets init run once; initialized is the static flag that can be read
     * without a Context.
     */
    private boolean started;

    private String serverUrl;

    private InstallTracker(Context context) {
        this.context = context;
    }

    public synchronized void init(String serverUrl) {

        //只能执行一次
        if (started) {
            return;
        }
        started = true;
        initialized = true;

        this.serverUrl = serverUrl;

        //init the background thread
        ThreadPools.init();

        //如果没有安装时间或是安装时间是1970，到这里重新获取一次
        if (getInstallTime() < 1) {
            ThreadPools.execute(new InstallTimeRecorder(this));
        }

        //还没有记录上一个版本时，存储当前版本
        int previousVersion = PrefsHelper.getPrefs(context).getInt("sp_key_app_previous_version", 0);
        if (previousVersion < 1) {
            int currVersion = SystemUtils.getVersionCode(context);
            PrefsHelper.putPrefs(context, "sp_key_app_previous_version", currVersion);
        }
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public long getInstallTime() {
        return PrefsHelper.getPrefs(context).getLong("sp_key_install_time", 0);
    }

    public void setInstallTime(long timeInMillis) {
        PrefsHelper.putPrefs(context, "sp_key_install_time", timeInMillis);
    }

    /**
     * Uses the response's Date header as the current time; URLConnection.getDate returns 0 when
     * that header is absent, and errors also give 0, so callers treat values of 0 or less as
     * unknown.
     */
    public long fetchNetworkTime() {
        try {
            URL url = new URL(BackendHost.resolve("http://www.baidu.com"));
            URLConnection uc = url.openConnection();
            uc.setConnectTimeout(2000);
            uc.connect();
            return uc.getDate();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setCacheDuration(long cacheTime){
        CachedConfigRequest.setCacheDuration(cacheTime);
    }

    public void requestConfig(RequestParams params) {
        // The tag becomes part of the cache key, so changing the utm source makes later requests
        // miss answers cached earlier.
        new CachedConfigRequest(context, params.setTag(PrefsHelper.getPrefs(context).getString("sp_key_install_utm_source", ""))).execute();
    }

    public void setUtmSource(String utmSource) {
        PrefsHelper.putPrefs(context, "sp_key_install_utm_source", utmSource);
    }


    private static InstallTracker instance;
    public static InstallTracker getInstance(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is null");
        }
        //这里先不加锁，如果已经初始化了就无需再加锁了，否则的话就是没有初始化
        if (instance != null) {
            return instance;
        }
        //加锁，判断如果有没有初始化
        synchronized (InstallTracker.class) {
            if (instance != null) {
                return instance;
            }
            // The application context is kept so the singleton never holds a shorter-lived
            // context.
            instance = new InstallTracker(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
