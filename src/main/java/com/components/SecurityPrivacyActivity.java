package com.components;

import android.content.Context;
import android.content.Intent;

import com.evvemex.camera.R;

/**
 * Shows the privacy policy, in the same page as the user agreement.
 */
public class SecurityPrivacyActivity extends UserPrivacyActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SecurityPrivacyActivity.class));
    }

    @Override
    protected int getTitleRes() {
        return R.string.privacy_policy_title;
    }

    @Override
    protected int getContentRes() {
        return R.string.privacy_policy_content;
    }
}
