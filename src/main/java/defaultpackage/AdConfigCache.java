/*
 * Keeps the latest AdSettings for each customer and project in memory and reloads them on a
 * background thread. getConfig answers at once from the cache, which can be null before the first
 * load, and schedules fetch when a reload is due. fetch stores the result and its time, then posts
 * an AdConfigUpdatedEvent so callers can pick up the new value. init preloads five entries and
 * registers for stats updates, which force some of them to reload.
 */
package defaultpackage;

import com.money.common.utils.thread.ThreadPool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import defaultpackage.AdConfig.AdSettings;

public class AdConfigCache implements StatsCollector.Listener {
    private static AdConfigCache instance;
    private Map<String, AdSettings> configs = Collections.synchronizedMap(new HashMap<>());
    private Map<String, Long> timestamps = Collections.synchronizedMap(new HashMap<>());

    public static AdConfigCache getInstance() {
        if (instance == null) {
            instance = new AdConfigCache();
        }
        return instance;
    }

    private AdConfigCache() {

    }

    public void init() {
        getConfig(120, 2L);
        getConfig(120, 4L);
        getConfig(127, 4L);
        getConfig(127, 8L);
        getConfig(127, 32L);

        StatsCollector.getInstance().addListener(this);
    }

    public AdSettings getConfig(int custId, long projectId) {
        return getConfig(custId, projectId, false);
    }

    public AdSettings getConfig(int custId, long projectId, boolean force) {
        String key = key(custId, projectId);
        AdSettings settings = configs.get(key);
        Long cacheTime = timestamps.get(key);
        long interval;
        // With no stored time, the interval is the current clock reading, far above an hour, so an
        // entry that was never fetched is always reloaded.
        if (cacheTime == null) {
            interval = System.currentTimeMillis();
        } else {
            interval = System.currentTimeMillis() - cacheTime;
        }
        // refresh in the background when forced, missing or older than an hour
        if (force || settings == null || interval > 60 * 60 * 1000) {
            ThreadPool.execute(() -> fetch(custId, projectId, key));
        }
        return settings;
    }

    private void fetch(int custId, long projectId, String key) {
        AdSettings settings = ServiceLocator.resolve(ConfigManager.getInstance().loadConfig(custId, projectId, AdConfig.class));
        // The settings and the time are stored before the event is posted, so a subscriber that
        // calls getConfig on the event sees the new value as fresh.
        configs.put(key, settings);
        timestamps.put(key, System.currentTimeMillis());
        EventBusManager.getInstance().post(new AdConfigUpdatedEvent(key, settings));
    }

    public String key(int custId, long projectId) {
        // Plain concatenation: custId 127 and projectId 4 give "sttg1274".
        return "sttg" + custId + projectId;
    }

    @Override
    public void onStatsUpdated() {
        getConfig(127, 4L, true);
        getConfig(127, 8L, true);
        // Not forced, so this entry reloads only if it is missing or older than an hour.
        getConfig(127, 32L);
    }
}
