// Stands in for the Sketch image loader 2.x (me.panpf:sketch), not on Maven Central; loads through Glide.
package me.panpf.sketch.request;

/** Why a display failed. */
public enum ErrorCause {
    URI_INVALID,
    DECODE_ERROR
}
