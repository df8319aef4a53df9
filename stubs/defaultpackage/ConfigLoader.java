// Stand-in for the in-house ad SDK's config loader (closed SDK): its settings come from the app's remote config (AppState.prepare).
package defaultpackage;

public class ConfigLoader {

    /**
     * Called once by the SDK's start-up (InitTask).
     */
    public static void load() {
    }
}
