package defaultpackage;

/**
 * Source of an ad a coin reward is claimed for.
 */
public enum AdSource {
    DEFAULT
}
