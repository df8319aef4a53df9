package com.evvemex.camera.utils;

/**
 * Whether the newer functions (cartoon and cut-out, items 15 and 16) can be offered. They use the
 * template store's resources, so they become available once the store has been initialised.
 */
public class NewFunHelper {

    private static final NewFunHelper instance = new NewFunHelper();

    private volatile boolean ready;

    public static NewFunHelper getInstance() {
        return instance;
    }

    /**
     * Called when the template store has loaded.
     */
    public static void init() {
        instance.ready = true;
    }

    public boolean isAvailable() {
        return ready;
    }

    public boolean isNewFunEnabled() {
        return isAvailable();
    }

    public boolean isEnabled() {
        return isAvailable();
    }
}
