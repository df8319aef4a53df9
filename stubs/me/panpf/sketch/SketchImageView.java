// Stands in for the Sketch image loader 2.x (me.panpf:sketch), not on Maven Central; loads through Glide.
package me.panpf.sketch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DisplayOptions;
import me.panpf.sketch.request.DisplayRequest;

/** An ImageView that displays an image URI with its own options and reports to a listener. */
public class SketchImageView extends ImageView {

    private final DisplayOptions options = new DisplayOptions();
    private DisplayListener displayListener;
    private DisplayRequest displayRequest;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void setDisplayListener(DisplayListener listener) {
        displayListener = listener;
    }

    /** Read when a display reports, so a listener set after the display starts still hears it. */
    public DisplayListener getDisplayListener() {
        return displayListener;
    }

    public DisplayRequest displayImage(String uri) {
        return display(uri, options);
    }

    public DisplayRequest display(String uri, DisplayOptions displayOptions) {
        displayRequest = new DisplayRequest(this, uri, displayOptions.isDecodeGifImage());
        return displayRequest;
    }

    public DisplayRequest getDisplayRequest() {
        return displayRequest;
    }
}
