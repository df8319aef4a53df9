/*
 * Gathers key-value settings in a builder and copies them into a Params holder.
 */
package defaultpackage;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects settings and copies them into a Params (LogUtils.buildFrom).
 */
public class ConfigBuilder {

    private final Map<String, Object> values = new HashMap<>();

    public ConfigBuilder set(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public void applyTo(Params params) {
        // Keys already in params are overwritten; the others are kept.
        params.values.putAll(values);
    }

    public static class Params {

        public final Map<String, Object> values = new HashMap<>();
    }
}
