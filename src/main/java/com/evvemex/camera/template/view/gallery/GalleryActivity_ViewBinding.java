/*
 * Wires ten click targets of GalleryActivity to its handlers. The constructor looks up each id in
 * IDS under the source view and gives every view one shared debounced listener, which routes the
 * click by view id; unbind detaches the listener again. The views array is indexed in step with
 * IDS, so both arrays must keep the same length and order.
 */
package com.evvemex.camera.template.view.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

/**
 * Binds GalleryActivity's @OnClick buttons: each view calls its own handler.
 */
public class GalleryActivity_ViewBinding implements Unbinder {
  private static final int[] IDS = {R.id.num_layout, R.id.back, R.id.cancel, R.id.share, R.id.delete,
      R.id.my_album, R.id.photo_bt, R.id.other_album, R.id.select_next, R.id.select_delete_all};

  private GalleryActivity target;

  private View[] views = new View[IDS.length];

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // Uses the window's decor view as the root, so any view anywhere in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;
    // One listener serves all ten views; doClick runs only for clicks that
    // DebouncingOnClickListener lets through, and an id missing from the chain does nothing.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        int id = v.getId();
        if (id == R.id.num_layout) {
          target.onNumLayoutClicked();
        } else if (id == R.id.back) {
          target.onBackBtnClicked();
        } else if (id == R.id.cancel) {
          target.onCancelBtnClicked();
        } else if (id == R.id.share) {
          target.onShareBtnClicked();
        } else if (id == R.id.delete) {
          target.onDeleteBtnClicked();
        } else if (id == R.id.my_album) {
          target.onAlbumBtnClicked();
        } else if (id == R.id.photo_bt) {
          target.onPhotoBtnClicked();
        } else if (id == R.id.other_album) {
          target.onOtherAlbumBtnClicked();
        } else if (id == R.id.select_next) {
          target.onSelectNextBtnClicked();
        } else if (id == R.id.select_delete_all) {
          target.onSelectDeleteAllBtnClick();
        }
      }
    };
    for (int i = 0; i < IDS.length; i++) {
      // findRequiredView throws if an id is absent, so every id in IDS must exist in the bound
      // view tree.
      views[i] = Utils.findRequiredView(source, IDS[i], "method 'onClick'");
      views[i].setOnClickListener(listener);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of passing quietly, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    for (int i = 0; i < views.length; i++) {
      // Clearing each listener drops the views' path back to target, so the activity is no longer
      // reachable through them.
      views[i].setOnClickListener(null);
      views[i] = null;
    }
  }
}
