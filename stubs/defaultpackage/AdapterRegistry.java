// Stand-in for the in-house ad SDK's registry of ad network adapters (closed SDK): this build carries no ad network.
package defaultpackage;

public class AdapterRegistry {

    /**
     * Called once by the SDK's start-up (InitTask).
     */
    public static void init() {
    }
}
