// Stands in for the Sketch image loader 2.x (me.panpf:sketch), not on Maven Central; loads through Glide.
package me.panpf.sketch.request;

import me.panpf.sketch.SketchImageView;

/** Builds one display of a URI into a view, starting from the view's options. */
public class DisplayHelper {

    private final String uri;
    private final SketchImageView view;
    private final DisplayOptions options = new DisplayOptions();

    public DisplayHelper(String uri, SketchImageView view) {
        this.uri = uri;
        this.view = view;
        options.setDecodeGifImage(view.getOptions().isDecodeGifImage());
    }

    public DisplayHelper decodeGifImage() {
        options.setDecodeGifImage(true);
        return this;
    }

    public DisplayRequest commit() {
        return view.display(uri, options);
    }
}
