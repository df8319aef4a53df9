// Stand-in for a start-up step of the in-house ad SDK (closed SDK): nothing to set up in this build.
package com.ui;

public class Asw {

    /**
     * Called once by the SDK's start-up (InitTask).
     */
    public static void init() {
    }
}
