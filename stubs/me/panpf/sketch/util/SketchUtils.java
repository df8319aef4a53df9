// Stands in for the Sketch image loader 2.x (me.panpf:sketch), not on Maven Central; loads through Glide.
package me.panpf.sketch.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.DisplayRequest;

public final class SketchUtils {

    private SketchUtils() {
    }

    /** The display request last started on the view, if it is a SketchImageView. */
    public static DisplayRequest findDisplayRequest(View view) {
        return view instanceof SketchImageView ? ((SketchImageView) view).getDisplayRequest() : null;
    }

    /** The innermost last layer of a layered drawable (e.g. a cross-fade), or the drawable itself. */
    public static Drawable getLastDrawable(Drawable drawable) {
        while (drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() > 0) {
            LayerDrawable layers = (LayerDrawable) drawable;
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        return drawable;
    }
}
