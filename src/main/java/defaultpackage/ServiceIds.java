package defaultpackage;

/**
 * A place to maintain service ids
 */
public interface ServiceIds {
    /**
     * Needs a long because the number exceeds the int range; it is parsed once when the interface
     * is initialized.
     */
    long serviceId = Long.parseLong("5397000001");
}
