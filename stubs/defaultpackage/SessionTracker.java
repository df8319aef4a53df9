// Stand-in for the in-house ad SDK's session tracker (closed SDK): nothing to set up in this build.
package defaultpackage;

public class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Called once by the SDK's start-up (InitTask).
     */
    public void init() {
    }
}
