/*
 * Shows a guide dialog built by CallShowConfirmDialog, with its message resource supplied here. On
 * the OK button it posts a FaceScanBean carrying the function id to the event bus.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.telderix.show.mvp.view.dialog.CallShowConfirmDialog;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.FaceScanBean;

import defaultpackage.EventBusManager;

/**
 * The home guide of the call show (function 17): OK posts the function like a home card, cancel
 * closes.
 */
public class CallShowGuideFragment extends CallShowConfirmDialog {

    public static void show(FragmentManager fm, int guideType, int funId) {
        CallShowGuideFragment fragment = new CallShowGuideFragment();
        Bundle bundle = new Bundle();
        // Both values travel in the arguments bundle, so they survive re-creation of the fragment,
        // unlike plain fields.
        bundle.putInt("GUIDE_TYPE", guideType);
        bundle.putInt("FUN_ID", funId);
        fragment.setArguments(bundle);
        // Not cancelable, so neither the back key nor a tap outside closes it.
        fragment.setCancelable(false);
        fragment.show(fm, "CallShowGuideFragment");
    }

    @Override
    protected int getMessageRes() {
        return R.string.call_show_guide;
    }

    @Override
    protected void onButton(int id, View view) {
        if (id == R.id.tv_ok) {
            // Any other button id posts nothing from this override.
            EventBusManager.getInstance().post(new FaceScanBean(getArguments().getInt("FUN_ID")));
        }
    }
}
