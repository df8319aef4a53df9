/*
 * Shows a ConfirmDialog whose title comes from the caller, while its description and both button
 * labels are fixed string resources. The two listeners become the two buttons.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evvemex.camera.R;

/** Offers a locked function: watch a video to unlock it, or try it as it is. */
public class UnlockFunDialog extends ConfirmDialog {

    public static UnlockFunDialog show(FragmentActivity activity, int titleRes, int itemId,
                                       View.OnClickListener onUnlock, View.OnClickListener onTry) {
        UnlockFunDialog dialog = new UnlockFunDialog();
        dialog.title = text(activity, titleRes);
        // getText is used here with fixed ids instead of text(), so these three rows are always
        // shown.
        dialog.desc = activity.getText(R.string.unlock_fun_desc);
        dialog.okText = activity.getText(R.string.unlock_fun_watch);
        dialog.cancelText = activity.getText(R.string.unlock_fun_try);
        // The listeners are used as given, with no Runnable wrapping; a null listener makes its
        // button only close the dialog.
        dialog.onOk = onUnlock;
        dialog.onCancel = onTry;
        return dialog.showIn(activity);
    }
}
