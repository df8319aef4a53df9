// Stands in for the maker's GPUImage fork (com.ox.gpuimage), which is not published; renders nothing.
package com.ox.gpuimage;

import android.graphics.Bitmap;

/** Runs a filter over a bitmap; without a GL renderer the bitmap comes back as given. */
public final class GPUImage {

    private GPUImage() {
    }

    public static Bitmap getBitmapForFilter(Bitmap bitmap, GPUImageFilter filter) {
        return bitmap;
    }
}
