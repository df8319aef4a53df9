// Stands in for the maker's GPUImage fork (com.ox.gpuimage), which is not published; renders nothing.
package com.ox.gpuimage;

/** Texture overlay filter; its texture is set with setBitmap. */
public class GPUImageTextureFilter extends GPUImageTwoInputFilter {
}
