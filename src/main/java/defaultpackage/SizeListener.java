package defaultpackage;

/**
 * Listener of measure.
 */
public interface SizeListener {

    /**
     * Receives the new measured width and height.
     */
    void onSizeChanged(int width, int height);

}
