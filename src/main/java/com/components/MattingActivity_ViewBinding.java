/*
 * Connects MattingActivity's grid field and click handlers to the views under source. The
 * constructor stores the grid in target.mRecyclerView and forwards clicks on the back view to
 * onBackClick and on the five tab views to onTypeClick. unbind undoes this once by clearing the
 * field and every listener and dropping its own references; a second call throws
 * IllegalStateException. DebouncingOnClickListener drops rapid repeat clicks.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class MattingActivity_ViewBinding implements Unbinder {
  private MattingActivity target;

  private View viewBack;

  private View viewRecommend;

  private View viewCar;

  private View viewFamous;

  private View viewNature;

  private View viewSpecial;

  @UiThread
  public MattingActivity_ViewBinding(final MattingActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's Utils throws IllegalStateException when a required id is absent or has the
    // wrong type. The quoted text names the field in that message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.money.xy.R.id.iv_back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // All five tabs share onTypeClick. Passing v lets its switch on the view id choose the type.
    view = Utils.findRequiredView(source, R.id.tv_recommend, "method 'onTypeClick'");
    viewRecommend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTypeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_car, "method 'onTypeClick'");
    viewCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTypeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_famous, "method 'onTypeClick'");
    viewFamous = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTypeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nature, "method 'onTypeClick'");
    viewNature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTypeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_special, "method 'onTypeClick'");
    viewSpecial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTypeClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MattingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a repeated call fails the check above.
    this.target = null;

    target.mRecyclerView = null;

    // Each clickable view loses its listener, so it no longer holds a reference to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRecommend.setOnClickListener(null);
    viewRecommend = null;
    viewCar.setOnClickListener(null);
    viewCar = null;
    viewFamous.setOnClickListener(null);
    viewFamous = null;
    viewNature.setOnClickListener(null);
    viewNature = null;
    viewSpecial.setOnClickListener(null);
    viewSpecial = null;
  }
}
