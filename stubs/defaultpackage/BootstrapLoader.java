// Stand-in for a start-up loader of the in-house ad SDK (closed SDK): nothing to load in this build.
package defaultpackage;

public class BootstrapLoader {

    /**
     * Called once by the SDK's start-up (InitTask).
     */
    public static void load() {
    }
}
