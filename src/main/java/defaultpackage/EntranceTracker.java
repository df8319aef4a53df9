package defaultpackage;

/**
 * Where the user entered the app from an outer popup, and whether the popup was about this app
 * (selfCheck) or another one (othersCheck).
 */
public class EntranceTracker {

    private static final EntranceTracker INSTANCE = new EntranceTracker();

    private String checkType = "";

    public static EntranceTracker getInstance() {
        return INSTANCE;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    /**
     * Called by the ad SDK's start-up (InitTask) when outer popups are on; each popup sets and
     * reports its own entry, so nothing waits to be set up here.
     */
    public static void start() {
    }

    public String getEntrance() {
        return "installClean";
    }

    public void reportEnter() {
        Analytics.track("enterApp", "entrance", getEntrance(), "checkType", checkType);
    }
}
