/*
 * Puts a title and a text from string resources into the privacy layout; subclasses swap the two
 * through getTitleRes and getContentRes, and the back button closes the screen.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evvemex.camera.R;

/**
 * Shows the user agreement. Opened from the agreement dialog and from About.
 */
public class UserPrivacyActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserPrivacyActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs after super.onCreate because it looks its views up by id.
        initData();
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_privacy_title)).setText(getTitleRes());
        ((TextView) findViewById(R.id.tv_privacy_content)).setText(getContentRes());
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
    }

    /**
     * Subclasses override this and getContentRes to show another text in the same layout.
     */
    protected int getTitleRes() {
        return R.string.user_agreement_title;
    }

    protected int getContentRes() {
        return R.string.user_agreement_content;
    }
}
