/*
 * Binds TemplateStoreActivity's views for Butter Knife. The constructor finds six views by id in
 * source and writes each into one of the activity's protected fields, each of which must exist and
 * have the right type. unbind nulls all six fields after dropping its own reference to the
 * activity, so the binding can be released only once and the activity stops holding the view tree
 * through these fields.
 */
package com.evvemex.camera.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.camera.R;
import com.evvemex.camera.template.widget.StoreContentView;
import com.evvemex.camera.template.widget.StoreSelectBanner;

public class TemplateStoreActivity_ViewBinding implements Unbinder {
    private TemplateStoreActivity activity;

    @UiThread
    public TemplateStoreActivity_ViewBinding(TemplateStoreActivity activity, View source) {
        this.activity = activity;

        // Each typed lookup throws if its id is missing from the layout or the view has another
        // class. The quoted field name appears in the exception message.
        activity.mStoreContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mStoreContentView'", StoreContentView.class);
        activity.mTopPanel = Utils.findRequiredView(source, R.id.store_top_layout, "field 'mTopPanel'");
        activity.mBackBt = Utils.findRequiredViewAsType(source, R.id.filter_store_top_back, "field 'mBackBt'", ImageView.class);
        activity.mTitle = Utils.findRequiredViewAsType(source, R.id.filter_store_top_name, "field 'mTitle'", TextView.class);
        activity.mLocalBt = Utils.findRequiredViewAsType(source, R.id.filter_store_top_my_filter, "field 'mLocalBt'", ImageView.class);
        activity.mSelectBanner = Utils.findRequiredViewAsType(source, R.id.select_banner, "field 'mSelectBanner'", StoreSelectBanner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TemplateStoreActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is nulled before the fields, so a repeated unbind fails fast with
        // IllegalStateException instead of silently clearing views twice.
        activity = null;

        target.mStoreContentView = null;
        target.mTopPanel = null;
        target.mBackBt = null;
        target.mTitle = null;
        target.mLocalBt = null;
        target.mSelectBanner = null;
    }
}
