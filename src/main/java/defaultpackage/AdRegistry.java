package defaultpackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the hosts of the ad SDK's ads registered for each ad (AdSlot), shared by AdSettings and
 * AdManager.
 */
public class AdRegistry {

    private static final Map<AdSlot, AdActionResult> RESULTS = new ConcurrentHashMap<>();

    public void register(AdSlot slot, AdActionResult result) {
        RESULTS.put(slot, result);
    }

    public AdActionResult find(AdSlot slot) {
        return slot == null ? null : RESULTS.get(slot);
    }

    public void remove(AdSlot slot) {
        RESULTS.remove(slot);
    }
}
