package defaultpackage;

/**
 * Activity helpers. The preview calls init() on start; they keep no state, so nothing is set up.
 */
public class ActivityUtils {

    public static void init() {
    }
}
