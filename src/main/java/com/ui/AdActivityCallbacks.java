/*
 * Keeps two static registries, one of init listeners and one of close listeners; the overload of
 * register and unregister picks the list. Copy-on-write lists allow changes from any thread. The
 * same listener added twice is held twice, and each unregister removes one entry.
 */
package com.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad screens that listen to the ad SDK's init and close of their ads.
 */
public class AdActivityCallbacks {

    private static final List<InitListener> INIT_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<CloseListener> CLOSE_LISTENERS = new CopyOnWriteArrayList<>();

    public interface InitListener {
    }

    public interface CloseListener {
    }

    public static void register(InitListener listener) {
        INIT_LISTENERS.add(listener);
    }

    public static void register(CloseListener listener) {
        CLOSE_LISTENERS.add(listener);
    }

    public static void unregister(InitListener listener) {
        INIT_LISTENERS.remove(listener);
    }

    public static void unregister(CloseListener listener) {
        CLOSE_LISTENERS.remove(listener);
    }
}
