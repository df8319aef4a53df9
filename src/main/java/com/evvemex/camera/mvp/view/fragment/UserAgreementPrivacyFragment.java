/*
 * Shows a non-cancelable dialog that asks the user to accept the user agreement and privacy
 * policy. initViews turns two ranges of a string resource into colored links that open the
 * agreement screen and the privacy policy screen. The agree button saves the choice, posts
 * PrivacyAgreementEvent(true) and closes the dialog. The disagree button shows a toast and posts
 * PrivacyAgreementEvent(false) but leaves the dialog open, so within this class only agreeing
 * dismisses it. Each action also logs an analytics event whose ifFirst value is "firstin" or
 * "UnFirstin", chosen from the boolean returned by the matching tryMarkShown call.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.SecurityPrivacyActivity;
import com.components.UserPrivacyActivity;
import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import defaultpackage.PrivacyAgreementEvent;
import defaultpackage.AppPreferences;
import defaultpackage.Analytics;
import defaultpackage.EventBusManager;

public class UserAgreementPrivacyFragment extends BaseDialogFragment {

    public UserAgreementPrivacyFragment() {
        // Required empty public constructor
    }

    public static UserAgreementPrivacyFragment newInstance(boolean isShowSkip) {
        UserAgreementPrivacyFragment fragment = new UserAgreementPrivacyFragment();
        return fragment;
    }

    @BindView(R.id.dialog_privacy_agreement_btdisaagreement)
    TextView tvDisAgreement;
    @BindView(R.id.dialog_privacy_agreement_btagree)
    TextView tvAgreement;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Analytics.trackEvent("UAPPShow", new String[]{"ifFirst", tryMarkShown() ? "firstin" : "UnFirstin"});
        // Blocking both outside touches and the back key means the dialog can only be left through
        // its buttons.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy_and_agreement;
    }

    @Override
    public void initViews(View view) {
        TextView tvAgreementPrivacy = (TextView) view.findViewById(R.id.textview_click_agree);

        //制作可点击跳转的文本字符串
        SpannableStringBuilder spSb = new SpannableStringBuilder();
        spSb.append(getString(R.string.agreement_privacy_click));

        // Opens the user agreement screen and then logs the click. The ifFirst flag is keyed on
        // the agreement view id, so it is tracked separately from the privacy link.
        ClickableSpan clickAgreement = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View view) {//点击“用户协议”，跳转到用户协议详情页面
                VdsAgent.onClick(this, view);
                UserPrivacyActivity.start(getActivity());
                Analytics.trackEvent("UAPPUserAgreement", new String[]{"ifFirst", tryMarkShownById(R.id.privacy_agreement_useragreement) ? "firstin" : "UnFirstin"});
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View view) {//点击“隐私政策”，跳转到隐私政策详情页面
                VdsAgent.onClick(this, view);
                SecurityPrivacyActivity.start(getActivity());
                Analytics.trackEvent("UAPPPrivacyPolicy", new String[]{"ifFirst", tryMarkShownById(R.id.privacy_agreement_privacy) ? "firstin" : "UnFirstin"});
            }
        };
        // These offsets index into the string resource, so every translation must be at least 32
        // characters long and place the two link words at characters 19–24 and 26–31. A shorter
        // string makes setSpan throw IndexOutOfBoundsException.
        spSb.setSpan(clickAgreement, 19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spSb.setSpan(clickPrivacy, 26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置显示字符串
        tvAgreementPrivacy.setText(spSb);

        //设置文字颜色
        ForegroundColorSpan clickPrivacySpan = new ForegroundColorSpan(Color.parseColor("#572EFF"));
        // Both link ranges get the same color. SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at
        // either edge from taking on the span.
        spSb.setSpan(clickPrivacySpan, 19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spSb.setSpan(new ForegroundColorSpan(Color.parseColor("#572EFF")), 26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置点击事件
        tvAgreementPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // The earlier setText stored a copy taken before the color spans were added, so the text
        // is set again here. LinkMovementMethod is installed first, because without it the
        // ClickableSpans would not receive taps.
        tvAgreementPrivacy.setText(spSb);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners(View view) {

    }

    @OnClick({R.id.dialog_privacy_agreement_btagree, R.id.dialog_privacy_agreement_btdisaagreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_privacy_agreement_btagree://点击同意
                AppPreferences.recordChoice("Agree");
                EventBusManager.getInstance().post(new PrivacyAgreementEvent(true));
                Analytics.trackEvent("UAPPConfirm", new String[]{"ifFirst", tryMarkShownById(R.id.dialog_privacy_agreement_btagree) ? "firstin" : "UnFirstin"});
                dismiss();
                break;
            case R.id.dialog_privacy_agreement_btdisaagreement://点击不同意
                // Disagreeing keeps the dialog on screen: it shows the hint toast, posts a false
                // event and logs, but never calls dismiss, so the user can still choose to agree.
                Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.agreement_privacy_toast_tips), Toast.LENGTH_SHORT);
                toast.show();
                // Reports the shown toast to the GrowingIO agent, in the same way the span click
                // handlers report their clicks through VdsAgent.
                VdsAgent.showToast(toast);
                EventBusManager.getInstance().post(new PrivacyAgreementEvent(false));
                Analytics.trackEvent("UAPPDisagree", new String[]{"ifFirst", tryMarkShownById(R.id.dialog_privacy_agreement_btdisaagreement) ? "firstin" : "UnFirstin"});
                break;
        }
    }
}
