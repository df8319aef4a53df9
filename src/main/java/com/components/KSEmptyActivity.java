package com.components;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Host screen for the short-video content opened from the home entry row; the video SDK fills
 * its container.
 */
public class KSEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
