// Stands in for the maker's GPUImage fork (com.ox.gpuimage), which is not published; renders nothing.
package com.ox.gpuimage;

import android.graphics.Bitmap;

/** A filter that takes a second image (a lookup table or a texture). */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    protected Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
