/*
 * Fills every ConfirmDialog field from resource ids and wraps the two Runnables as button
 * listeners.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.support.v4.app.FragmentActivity;

/** Asks before a reward video: watch it, or give up. */
public class VideoAdConfirmDialog extends ConfirmDialog {

    public static VideoAdConfirmDialog show(FragmentActivity activity, int titleRes, int descRes, int watchRes,
                                            int giveUpRes, Runnable onWatch, Runnable onGiveUp) {
        VideoAdConfirmDialog dialog = new VideoAdConfirmDialog();
        dialog.title = text(activity, titleRes);
        dialog.desc = text(activity, descRes);
        dialog.okText = text(activity, watchRes);
        dialog.cancelText = text(activity, giveUpRes);
        // A null Runnable leaves its button closing the dialog and doing nothing more. A resource
        // id of zero or below hides that row entirely.
        dialog.onOk = click(onWatch);
        dialog.onCancel = click(onGiveUp);
        return dialog.showIn(activity);
    }
}
