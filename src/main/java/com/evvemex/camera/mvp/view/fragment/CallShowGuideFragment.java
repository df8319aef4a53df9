package com.evvemex.camera.mvp.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.FaceScanBean;

import defaultpackage.EventBusManager;

/**
 * The home guide of the call show (function 17): OK posts the function like a home card, cancel
 * closes.
 */
public class CallShowGuideFragment extends BaseDialogFragment implements View.OnClickListener {

    public static void show(FragmentManager fm, int guideType, int funId) {
        CallShowGuideFragment fragment = new CallShowGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("GUIDE_TYPE", guideType);
        bundle.putInt("FUN_ID", funId);
        fragment.setArguments(bundle);
        fragment.setCancelable(false);
        fragment.show(fm, "CallShowGuideFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_call_show_confirm;
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.tv_message)).setText(R.string.call_show_guide);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void initListeners(View view) {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            EventBusManager.getInstance().post(new FaceScanBean(getArguments().getInt("FUN_ID")));
        }
        dismiss();
    }
}
