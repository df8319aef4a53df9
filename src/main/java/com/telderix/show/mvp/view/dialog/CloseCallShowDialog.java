/*
 * Reuses the confirm dialog with the close message and relabels its cancel button; that button
 * turns the call show back on.
 */
package com.telderix.show.mvp.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.telderix.show.R;

import defaultpackage.EventBusManager;
import defaultpackage.SettingChangeEvent;
import defaultpackage.ShowSettings;

/**
 * Shown when the call show was switched off; "keep it on" switches it back on.
 */
public class CloseCallShowDialog extends CallShowConfirmDialog {

    @Override
    protected int getMessageRes() {
        return R.string.call_show_close;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ((TextView) view.findViewById(R.id.tv_cancel)).setText(R.string.call_show_keep_on);
    }

    @Override
    protected void onButton(int id, View view) {
        if (id == R.id.tv_cancel) {
            // Only the relabelled button acts: it re-enables the setting and posts
            // SettingChangeEvent so subscribers can refresh, while OK just closes.
            ShowSettings.setCallShowEnabled(true);
            EventBusManager.getInstance().post(new SettingChangeEvent());
        }
    }
}
