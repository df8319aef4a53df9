package defaultpackage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad statistics settings: the listeners (AdConfigCache) hear when they were loaded again.
 */
public class StatsCollector {

    private static final StatsCollector INSTANCE = new StatsCollector();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static StatsCollector getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * The settings were loaded (at start-up): every listener refreshes what depends on them.
     */
    public void init() {
        for (Listener listener : listeners) {
            listener.onStatsUpdated();
        }
    }

    public interface Listener {
        void onStatsUpdated();
    }
}
