package defaultpackage;

/**
 * Common parent of the ad callbacks a screen implements.
 */
public interface BaseCallback {
}
