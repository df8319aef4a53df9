package defaultpackage;

/**
 * Told when a preview has no usable small bitmap to show.
 */
public interface MiniBitmapListener {
    void onMiniBitmapMissing();
}
