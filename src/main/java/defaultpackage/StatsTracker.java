package defaultpackage;

/**
 * Reports which home functions the user opens, by their FaceScanPicker flag bit.
 */
public class StatsTracker {

    private static final StatsTracker instance = new StatsTracker();

    public static StatsTracker getInstance() {
        return instance;
    }

    public void recordFlag(int flagBit) {
        Analytics.track("FunctionFlag", "flag", String.valueOf(flagBit));
    }
}
