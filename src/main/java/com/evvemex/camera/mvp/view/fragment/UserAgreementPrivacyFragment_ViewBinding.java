/*
 * Butter Knife binding for UserAgreementPrivacyFragment. The constructor looks up the two buttons
 * in the inflated view, stores them in the fragment's fields and sends their clicks to
 * onViewClicked. unbind reverses all of this.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class UserAgreementPrivacyFragment_ViewBinding implements Unbinder {
  private UserAgreementPrivacyFragment target;

  /**
   * Kept privately so unbind can still detach the click listeners after it has nulled the
   * fragment's own fields.
   */
  private View viewAgreement;

  private View viewDisAgreement;

  @UiThread
  public UserAgreementPrivacyFragment_ViewBinding(final UserAgreementPrivacyFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming this field and method, if the layout
    // lacks the id. The layout must therefore contain both buttons.
    view = Utils.findRequiredView(source, R.id.dialog_privacy_agreement_btdisaagreement, "field 'tvDisAgreement' and method 'onViewClicked'");
    target.tvDisAgreement = Utils.castView(view, R.id.dialog_privacy_agreement_btdisaagreement, "field 'tvDisAgreement'", TextView.class);
    viewDisAgreement = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap does not post two events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_privacy_agreement_btagree, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.dialog_privacy_agreement_btagree, "field 'tvAgreement'", TextView.class);
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAgreementPrivacyFragment target = this.target;
    // A second unbind call fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDisAgreement = null;
    target.tvAgreement = null;

    viewDisAgreement.setOnClickListener(null);
    viewDisAgreement = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
  }
}
