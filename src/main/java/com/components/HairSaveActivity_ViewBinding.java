/*
 * Butter Knife binding for the hair save screen. It stores the recycler view in the activity and
 * sets debounced click listeners on the back and back-home views, which call onBackClick and
 * onBackHomeClick. unbind may run once: it clears the activity field and removes both listeners.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bf.rennetix.camera.R;

public class HairSaveActivity_ViewBinding implements Unbinder {
    public HairSaveActivity target;

    public View backView;
    public View backHomeView;

    @UiThread
    public HairSaveActivity_ViewBinding(HairSaveActivity view, View source) {
        this.target = view;

        view.recyclerView = Utils.findRequiredViewAsType(source, R.id.tr, "field 'recyclerView'", RecyclerView.class);
        backView = Utils.findRequiredView(source, R.id.kw, "method 'onBackClick'");
        // DebouncingOnClickListener drops rapid repeat taps so the handler does not run twice for
        // one gesture.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.onBackClick();
            }
        });
        backHomeView = Utils.findRequiredView(source, R.id.lr, "method 'onBackHomeClick'");
        backHomeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.onBackHomeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final HairSaveActivity activity = target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        activity.recyclerView = null;

        // Listeners are removed before the views are released, so the views no longer hold the
        // activity through these callbacks.
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.backHomeView.setOnClickListener(null);
        this.backHomeView = null;
    }
}
