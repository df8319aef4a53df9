/*
 * Builds a ConfirmDialog with a title and two buttons and no description, because desc is never
 * set here.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/** A question with a yes button and, unless noRes is -1, a no button. */
public class UnlockFunTextDialog extends ConfirmDialog {

    public static UnlockFunTextDialog show(FragmentActivity activity, int titleRes, int yesRes, int noRes,
                                           View.OnClickListener onYes, View.OnClickListener onNo) {
        UnlockFunTextDialog dialog = new UnlockFunTextDialog();
        dialog.title = text(activity, titleRes);
        dialog.okText = text(activity, yesRes);
        // Any noRes of zero or below yields null and hides the second button. The same rule
        // applies to the title and to the yes button.
        dialog.cancelText = text(activity, noRes);
        dialog.onOk = onYes;
        dialog.onCancel = onNo;
        return dialog.showIn(activity);
    }
}
