/*
 * Holds objects in one process-wide map by string key, so one place can store an object and
 * another can fetch it later with the same key.
 */
package defaultpackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ads loaded ahead of their screen, by cache key (BaseAdActivity.cacheKey).
 */
public class ObjectCache {

    private static final ObjectCache INSTANCE = new ObjectCache();

    /**
     * ConcurrentHashMap can be called from any thread but rejects null keys and null values, so
     * put with either one null throws NullPointerException.
     */
    private final Map<String, Object> objects = new ConcurrentHashMap<>();

    public static ObjectCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object object) {
        objects.put(key, object);
    }

    public Object get(String key) {
        // The null check returns null for a null key, where the map itself would throw.
        return key == null ? null : objects.get(key);
    }
}
