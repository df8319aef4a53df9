package com.evvemex.camera;

import android.support.v4.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashMap;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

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
        // Butter Knife turns clicks back on from a message that a finished test's looper drops,
        // and FileProvider keeps the first test's folders.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }
}
