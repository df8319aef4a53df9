package com.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.camera.R;

import java.lang.ref.WeakReference;

import defaultpackage.PreferenceHelper;

/**
 * Asks the user to rate the app, over a screen the user is leaving: once per action, and never
 * again after the user has gone to rate it.
 */
public class RateGuideView {

    private static final String KEY_RATED = "rate_guide_rated";
    private static WeakReference<View> shown = new WeakReference<>(null);

    /**
     * Adds the guide to parent; false when it is not due for this action.
     */
    public static boolean show(final Activity activity, ViewGroup parent, String action) {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        String key = "rate_guide_" + action;
        if (parent == null || prefs.getBoolean(KEY_RATED, false) || prefs.getBoolean(key, false)) {
            return false;
        }
        prefs.putBoolean(key, true);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_rate_guide, parent, false);
        view.findViewById(R.id.tv_rate).setOnClickListener(v -> {
            PreferenceHelper.getInstance().putBoolean(KEY_RATED, true);
            dismiss();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        view.findViewById(R.id.tv_later).setOnClickListener(v -> dismiss());
        parent.addView(view);
        shown = new WeakReference<>(view);
        return true;
    }

    public static void dismiss() {
        View view = shown.get();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        shown = new WeakReference<>(null);
    }
}
