// Stands in for the maker's GPUImage fork view (com.ox.gpuimage), which is not published.
package com.ox.gpuimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows the image it is given, unfiltered. */
public class AdjustGPUImageView extends ImageView {

    public AdjustGPUImageView(Context context) {
        super(context);
    }

    public AdjustGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
