package com.money.common.util;

import java.util.ArrayList;
import java.util.List;

import defaultpackage.Analytics;

/**
 * Scene statistics of the common library, reported through the app's Analytics sink.
 */
public class SceneStatistics {

    /**
     * Collects key/value pairs, then reports them under one event name.
     */
    public static class AdStatisticBuilder {

        private final List<String> keyValues = new ArrayList<>();

        public AdStatisticBuilder addKeyValue(String key, String value) {
            keyValues.add(key);
            keyValues.add(value);
            return this;
        }

        public void statistic(String event) {
            Analytics.track(event, keyValues.toArray(new String[0]));
        }
    }
}
