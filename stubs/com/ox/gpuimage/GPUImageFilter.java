// Stands in for the maker's GPUImage fork (com.ox.gpuimage), which is not published; renders nothing.
package com.ox.gpuimage;

/** A filter for GPUImage.getBitmapForFilter; this stand-in applies none. */
public class GPUImageFilter {
}
