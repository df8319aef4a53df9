package com.telderix.show.mvp.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.evvemex.base.framework.BaseDialogFragment;
import com.telderix.show.R;

import defaultpackage.EventBusManager;
import defaultpackage.SettingChangeEvent;
import defaultpackage.ShowSettings;

/**
 * Shown when the call show was switched off; "keep it on" switches it back on.
 */
public class CloseCallShowDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_call_show_confirm;
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.tv_message)).setText(R.string.call_show_close);
        ((TextView) view.findViewById(R.id.tv_cancel)).setText(R.string.call_show_keep_on);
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
        if (v.getId() == R.id.tv_cancel) {
            ShowSettings.setCallShowEnabled(true);
            EventBusManager.getInstance().post(new SettingChangeEvent());
        }
        dismiss();
    }
}
