package defaultpackage;

/**
 * An element that shows a picture (createView makes its ImageView).
 */
public abstract class ImageElement extends Element {

    public ImageElement(int width, int height) {
        super(width, height);
    }
}
