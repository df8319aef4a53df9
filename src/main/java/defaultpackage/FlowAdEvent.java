package defaultpackage;

/**
 * A flow ad page at index asks for the ad of unitId, cached under key.
 */
public class FlowAdEvent {
    private final String key;
    private final int index;
    private final int unitId;

    public FlowAdEvent(String key, int index, int unitId) {
        this.key = key;
        this.index = index;
        this.unitId = unitId;
    }

    public String getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }

    public int getUnitId() {
        return unitId;
    }
}
