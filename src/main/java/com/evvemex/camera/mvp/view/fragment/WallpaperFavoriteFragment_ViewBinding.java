/*
 * Fills the fragment's grid and empty-layout fields from the inflated view, and nulls them again
 * on unbind.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class WallpaperFavoriteFragment_ViewBinding implements Unbinder {
  private WallpaperFavoriteFragment target;

  @UiThread
  public WallpaperFavoriteFragment_ViewBinding(WallpaperFavoriteFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks the id or the view has the wrong type; the message names the
    // field.
    target.rvFavourite = Utils.findRequiredViewAsType(source, R.id.rv_favourite, "field 'rvFavourite'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WallpaperFavoriteFragment target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFavourite = null;
    target.mEmptyView = null;
  }
}
