package com.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telderix.show.mvp.view.fragment.SettingsFragment;

/**
 * The settings screen opened from the home header: it hosts the settings page (collect, cache,
 * about...).
 */
public class SettingActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SettingsFragment.newInstance()).commit();
        }
    }
}
