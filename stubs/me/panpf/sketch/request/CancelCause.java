// Stands in for the Sketch image loader 2.x (me.panpf:sketch), not on Maven Central; loads through Glide.
package me.panpf.sketch.request;

/** Why a display was cancelled. */
public enum CancelCause {
    BE_CANCELLED,
    BE_REPLACED_ON_SET_DRAWABLE
}
