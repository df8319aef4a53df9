package defaultpackage;

/**
 * Marker parent of the collage's callback types.
 */
public interface MagazineCallback {
}
