/*
 * Binds YouthReportActivity's views and click handlers from its inflated layout, and undoes that
 * on unbind. The constructor first lets BaseReportActivity_ViewBinding bind the inherited fields.
 * It then looks up each view by id, casts it where a field needs a concrete type, and wires the
 * save, share, now and four filter views to the matching target methods. Each clickable view is
 * kept in a field so unbind can remove its listener. unbind may run only once, and it clears this
 * class's bindings before the base class's.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.money.xy.R;

public class YouthReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private YouthReportActivity target;

  /**
   * The click views are kept only so unbind can detach their listeners; the now and filter views
   * have no field on the target at all.
   */
  private View viewSave;

  private View viewShare;

  private View viewNow;

  private View viewFilter1;

  private View viewFilter2;

  private View viewFilter3;

  private View viewFilter4;

  @UiThread
  public YouthReportActivity_ViewBinding(final YouthReportActivity target, View source) {
    // Base bindings run first, so the inherited fields are set before this class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, with the quoted description in its message, if the id is absent
    // from the layout. The title and loading ids come from com.money.xy.R and the rest from
    // com.evvemex.camera.R, and every one must exist in the inflated layout.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mEffectImageView = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.effect_img, "field 'mEffectImageView'", ImageView.class);
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, com.evvemex.camera.R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    // One lookup serves both the field and the click method; castView then checks that the view is
    // a TextView.
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, com.evvemex.camera.R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    viewSave = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so rapid taps reach onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, com.evvemex.camera.R.id.tv_share, "field 'mShareBtn'", TextView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    // Only a click handler is bound here; the view itself is not stored on the target.
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.rl_now, "method 'onNowClick'");
    viewNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNowClick();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.rl_filter1, "method 'onFilter1Click'");
    viewFilter1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilter1Click();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.rl_filter2, "method 'onFilter2Click'");
    viewFilter2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilter2Click();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.rl_filter3, "method 'onFilter3Click'");
    viewFilter3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilter3Click();
      }
    });
    view = Utils.findRequiredView(source, com.evvemex.camera.R.id.rl_filter4, "method 'onFilter4Click'");
    viewFilter4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilter4Click();
      }
    });
  }

  @Override
  public void unbind() {
    YouthReportActivity target = this.target;
    // A second unbind throws here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mLoadingView = null;
    target.mEffectImageView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    // Removing the listeners stops a late click from calling into an activity whose fields are
    // already null.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewNow.setOnClickListener(null);
    viewNow = null;
    viewFilter1.setOnClickListener(null);
    viewFilter1 = null;
    viewFilter2.setOnClickListener(null);
    viewFilter2 = null;
    viewFilter3.setOnClickListener(null);
    viewFilter3 = null;
    viewFilter4.setOnClickListener(null);
    viewFilter4 = null;

    // The base class clears its own bindings last, reversing the constructor's order.
    super.unbind();
  }
}
