/*
 * Binds TemplateFragment's views for Butter Knife. The constructor finds the recycler and loading
 * views in source and writes them into the fragment's fields. unbind clears both fields and may
 * run only once per binding.
 */
package com.evvemex.camera.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class TemplateFragment_ViewBinding implements Unbinder {
    private TemplateFragment fragment;

    @UiThread
    public TemplateFragment_ViewBinding(TemplateFragment fragment, View source) {
        this.fragment = fragment;

        // A missing view, or one that is not a RecyclerView, makes this lookup throw, and the
        // quoted field name appears in the message.
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        fragment.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TemplateFragment target = fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so a second unbind call hits the null check
        // and throws.
        fragment = null;

        target.mRecyclerView = null;
        target.mLoadingView = null;
    }
}
