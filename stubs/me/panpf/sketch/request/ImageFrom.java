// Stands in for the Sketch image loader 2.x (me.panpf:sketch), not on Maven Central; loads through Glide.
package me.panpf.sketch.request;

/** Where a displayed image came from. */
public enum ImageFrom {
    NETWORK,
    DISK_CACHE,
    LOCAL,
    MEMORY_CACHE
}
