/*
 * Shows a full-screen transparent dialog whose content slides in from the bottom and offers save
 * and set-as-wallpaper actions. newInstance stores the isSettingShow flag in the arguments and
 * shows the dialog at once. onCreateView reads the flag back, and initViews hides the set option
 * when it is false. Every bound click, including one on the container_parent view, first dismisses
 * the dialog. Save and set then call the WallPaperFunctionListener, if one has been set.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.Analytics;

public class WallPaperFunctionFragment extends BaseDialogFragment {

    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.tv_set)
    TextView mSetView;
    boolean isSettingShow = true;

    private WallPaperFunctionListener listener;

    /**
     * The dialog is already shown when this returns, so the caller sets the listener afterwards.
     * Any tap handled while the listener is still null only dismisses the dialog.
     */
    public static WallPaperFunctionFragment newInstance(FragmentManager fmanager, boolean isSettingShow) {
        WallPaperFunctionFragment fragment = new WallPaperFunctionFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSettingShow", isSettingShow);
        fragment.setArguments(args);
        fragment.show(fmanager, "WallPaperFunctionFragment");
        VdsAgent.showDialogFragment(fragment, fmanager, "WallPaperFunctionFragment");
        return fragment;
    }

    public void setListener(WallPaperFunctionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // requestFeature must run before super, because DialogFragment.onActivityCreated puts the
        // view into the dialog, and Android rejects window features requested after content has
        // been added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A drawable with color 0 makes the window background transparent, and MATCH_PARENT makes
        // the dialog fill the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallpaper_function;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the field keeps its default of true, so the set option stays
            // visible.
            isSettingShow = bundle.getBoolean("isSettingShow");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews(View view) {

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
        container.startAnimation(anim);

        if (!isSettingShow) {
            mSetView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mSetView, View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners(View view) {

    }

    @OnClick({R.id.tv_save, R.id.tv_set, R.id.container_parent})
    public void onBtnClick(View view) {
        // Dismissing with state loss allowed means a click processed after the host has saved its
        // state does not throw. Because dismissal comes before the switch, the container_parent
        // click needs no case of its own.
        dismissAllowingStateLoss();
        switch (view.getId()) {
            case R.id.tv_save:
                Analytics.trackEvent("WallpaperDetailsSaveClick");
                if (listener != null) {
                    listener.onSaveClick();
                }
                break;
            case R.id.tv_set:
                Analytics.trackEvent("WallpaperDetailsSetClick");
                if (listener != null) {
                    listener.onSetClick();
                }
                break;
        }

    }

    public interface WallPaperFunctionListener {
        void onSaveClick();

        void onSetClick();
    }
}
