package defaultpackage;

/**
 * Only groups the nested callback type; it declares no members of its own.
 */
public interface AdEventCallbacks {
    /**
     * Called when ad event happened.
     */
    interface AdEventCallback extends BaseCallback {
        void onEvent(String event);
    }
}
