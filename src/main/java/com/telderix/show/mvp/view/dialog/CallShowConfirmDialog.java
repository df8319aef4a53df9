package com.telderix.show.mvp.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.evvemex.base.framework.BaseDialogFragment;
import com.telderix.show.R;

/**
 * The call show's two-button question (dialog_call_show_confirm): a message, OK and cancel. Either
 * button closes it after onButton has run.
 */
public abstract class CallShowConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    protected abstract int getMessageRes();

    /**
     * id is R.id.tv_ok or R.id.tv_cancel.
     */
    protected abstract void onButton(int id, View view);

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_call_show_confirm;
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.tv_message)).setText(getMessageRes());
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
        onButton(v.getId(), v);
        dismiss();
    }
}
