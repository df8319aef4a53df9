// Stand-in for the in-house ad SDK's settings store (closed SDK): nothing to set up in this build.
package defaultpackage;

public class PreferenceManager {

    private static final PreferenceManager INSTANCE = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called once by the SDK's start-up (InitTask).
     */
    public void init() {
    }
}
