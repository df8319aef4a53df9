package com.evvemex.camera;

import java.io.IOException;
import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import backend.BackendServer;

/**
 * Robolectric runs this in place of MyApplication in every test: the replacement backend is up
 * before the app first asks for its config.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            BackendServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // Butter Knife turns clicks back on from a message that a finished test's looper drops.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
