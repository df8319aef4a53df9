// Stands in for the CainCamera camera library's AspectRatio (com.cgfay.camera.model), not on Maven Central.
package com.cgfay.camera.model;

/** Preview aspect ratios, height to width. */
public enum AspectRatio {
    RATIO_4_3,
    RATIO_1_1,
    RATIO_16_9
}
