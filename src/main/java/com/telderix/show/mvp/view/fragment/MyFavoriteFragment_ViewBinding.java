/*
 * Butter Knife binding for MyFavoriteFragment. The constructor assigns the grid and the empty
 * placeholder from the inflated view; the placeholder is taken as a plain View with no type check,
 * and each lookup throws if its id is missing. unbind clears both fields.
 */
package com.telderix.show.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telderix.show.R;

public class MyFavoriteFragment_ViewBinding implements Unbinder {
    private MyFavoriteFragment target;

    @UiThread
    public MyFavoriteFragment_ViewBinding(MyFavoriteFragment target, View source) {
        this.target = target;

        target.rvFavourite = Utils.findRequiredViewAsType(source, R.id.rv_favourite, "field 'rvFavourite'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFavoriteFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeated unbind throw.
        this.target = null;

        target.rvFavourite = null;
        target.mEmptyView = null;
    }
}
