// Stands in for the maker's GL view (com.ox.gl.view), which is not published.
package com.ox.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The model view of the ageing screen; without a GL renderer it shows the image it is given. */
public class SurfaceView extends ImageView {

    public SurfaceView(Context context) {
        super(context);
    }

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
