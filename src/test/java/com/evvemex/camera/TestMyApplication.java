package com.evvemex.camera;

import java.io.IOException;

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
    }
}
