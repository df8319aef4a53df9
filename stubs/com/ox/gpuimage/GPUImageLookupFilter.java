// Stands in for the maker's GPUImage fork (com.ox.gpuimage), which is not published; renders nothing.
package com.ox.gpuimage;

/** Colour lookup filter; its table is set with setBitmap. */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
}
