/*
 * Binds PhotoFixReportActivity's own views on top of those bound by the base report binding, and
 * wires the save and share views to onSaveClick and onShareClick through debouncing listeners. The
 * constructor lets the superclass bind first. unbind clears this class's fields and listeners
 * before handing over to super.unbind, and a second call throws.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class PhotoFixReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Kept apart from the superclass's reference; nulling it marks this level as unbound.
   */
  private PhotoFixReportActivity target;

  private View saveBtnView;

  private View shareBtnView;

  @UiThread
  public PhotoFixReportActivity_ViewBinding(final PhotoFixReportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    // tv_title and iv_loading are looked up by ids from com.money.xy.R rather than the app's R,
    // and the layout must contain them under those ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.money.xy.R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'container'", ConstraintLayout.class);
    target.mIvEffect = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mIvEffect'", ImageView.class);
    target.animalImg = Utils.findRequiredViewAsType(source, R.id.animal_img, "field 'animalImg'", ImageView.class);
    // The loading view is bound without a type, which is enough because setLoading only changes
    // its visibility.
    target.mLoadingView = Utils.findRequiredView(source, com.money.xy.R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveBtnView = view;
    // Both handlers take no argument, so each button gets its own listener that calls its own
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoFixReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.tvTitle = null;
    target.container = null;
    target.mIvEffect = null;
    target.animalImg = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;

    // The superclass is unbound last, after this level's field references and listeners have been
    // cleared.
    super.unbind();
  }
}
