package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Remote config by id. The configs are fetched with InstallTracker (CachedConfigRequest, 4 h cache)
 * from the backend host and kept as JSON per id; getService turns one into settings with the
 * parser the caller names. A config that changed is announced by a local broadcast to the
 * receivers registered for its id.
 */
public class ServiceLocator implements Callback {

    private static final int[] CONFIG_IDS = {139, 145, 146, AppState.Config.REC_CONFIG_ID, AdController.CONFIG_ID, 149, AppState.Config.STATS_CONFIG_ID};

    private static ServiceLocator instance;

    private final Map<Integer, String> configs = new ConcurrentHashMap<>();
    private volatile boolean loading;

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * Null while the config has not arrived yet; asking for it starts a fetch.
     */
    public ConfigParser.ParserSettings getService(int id, Class<? extends ConfigParser> parserClass) {
        String json = configs.get(id);
        if (json == null) {
            refresh();
            return null;
        }
        try {
            return parserClass.newInstance().buildSettings(new JSONObject(json));
        } catch (Exception e) {
            Logger.error("config", "parse " + id + ": " + e);
            return null;
        }
    }

    /**
     * Like getService, but starts no fetch: null until the app's own fetch has brought the config.
     */
    public ConfigParser.ParserSettings peek(int id, Class<? extends ConfigParser> parserClass) {
        return configs.containsKey(id) ? getService(id, parserClass) : null;
    }

    /**
     * The settings as the type the caller holds, e.g. AdConfig.AdSettings.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ConfigParser.ParserSettings> T resolve(ConfigParser.ParserSettings settings) {
        return (T) settings;
    }

    public ConfigParser.ParserSettings get(int id, Class<? extends ConfigParser> parserClass) {
        return getService(id, parserClass);
    }

    public ConfigParser.ParserSettings getConfig(int id, Class<? extends ConfigParser> parserClass) {
        return getService(id, parserClass);
    }

    public void registerReceiver(int id, BroadcastReceiver receiver) {
        register(receiver, id, new int[0]);
    }

    public void register(BroadcastReceiver receiver, int id, int[] moreIds) {
        IntentFilter filter = new IntentFilter(action(id));
        for (int more : moreIds) {
            filter.addAction(action(more));
        }
        LocalBroadcastManager.getInstance(AppContext.get()).registerReceiver(receiver, filter);
    }

    public void onPageResumed() {
        refresh();
    }

    /**
     * One request at a time, started on the main thread (InstallTracker sets up its threads
     * there); the request answers from its cache while that is fresh.
     */
    private void refresh() {
        Context context = AppContext.get();
        if (context == null || loading) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPools.runOnMainThread(this::refresh);
            return;
        }
        loading = true;
        InstallTracker tracker = InstallTracker.getInstance(context);
        tracker.init(BackendHost.resolve("/config"));
        tracker.requestConfig(new RequestParams("config", this).setIds(CONFIG_IDS));
    }

    /**
     * The body holds one JSON object per config id, e.g. {"146": {"age_show": 1}}.
     */
    @Override
    public void onSuccess(JSONObject data) {
        loading = false;
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject config = data.optJSONObject(key);
            if (config == null || !key.matches("\\d+")) {
                continue;
            }
            int id = Integer.parseInt(key);
            String json = config.toString();
            if (!json.equals(configs.put(id, json))) {
                if (id == AdController.CONFIG_ID) {
                    AdController.apply(config);
                }
                LocalBroadcastManager.getInstance(AppContext.get()).sendBroadcast(new Intent(action(id)));
            }
        }
    }

    @Override
    public void onError(ResultCode result) {
        loading = false;
        Logger.error("config", "request failed: " + result.getDetail());
    }

    private static String action(int id) {
        return "defaultpackage.config." + id;
    }
}
