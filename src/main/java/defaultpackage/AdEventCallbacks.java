package defaultpackage;

/**
 * Only groups the nested callback type; it declares no members of its own.
 */
public interface AdEventCallbacks {
    /**
     * Called when ad event happened.
     */
    interface AdEventCallback extends BaseCallback {
        default void onAdEvent(String event) {
        }
    }

    /**
     * An ad event callback that also hears when the ad has closed.
     */
    interface Callback extends AdEventCallback {
        default void onAdClosed() {
        }

        /** The page the ad shows over, for the ad statistics. */
        default String getPageName() {
            return null;
        }
    }
}
