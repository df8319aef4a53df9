// Stands in for the Sketch image loader 2.x (me.panpf:sketch), not on Maven Central; loads through Glide.
package me.panpf.sketch;

import android.content.Context;

import me.panpf.sketch.request.DisplayHelper;

/** Entry point: starts a display request for a view. */
public class Sketch {

    private Sketch() {
    }

    public static Sketch with(Context context) {
        return new Sketch();
    }

    public DisplayHelper display(String uri, SketchImageView view) {
        return new DisplayHelper(uri, view);
    }
}
