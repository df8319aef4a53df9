package com.evvemex.camera.mvp.view.dialog;

import android.support.v4.app.FragmentActivity;

/** An error with one button; it stays until the button or the caller closes it. */
public class FaceErrorDialog extends ConfirmDialog {

    /**
     * @param descRes -1 for no text
     * @param onClose run when the dialog is closed by the back key, may be null
     */
    public static FaceErrorDialog show(FragmentActivity activity, int titleRes, int descRes, int buttonRes,
                                       Runnable onClose, Runnable onButton) {
        FaceErrorDialog dialog = new FaceErrorDialog();
        dialog.title = text(activity, titleRes);
        dialog.desc = text(activity, descRes);
        dialog.okText = text(activity, buttonRes);
        dialog.onOk = click(onButton);
        dialog.onCancel = click(onClose);
        dialog.setCancelable(onClose != null);
        return dialog.showIn(activity);
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancel != null) {
            onCancel.onClick(null);
        }
    }
}
