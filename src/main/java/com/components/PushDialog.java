package com.components;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.ConfirmDialog;
import com.google.gson.Gson;

import defaultpackage.PreferenceHelper;
import defaultpackage.PushEvent;

/** A pushed message from the service, shown with an OK button. */
public class PushDialog extends ConfirmDialog {

    /** Shows the message saved under PUSH_DIALOG_MASSAGE, if it asks for a dialog. */
    public static void show(FragmentActivity activity) {
        String saved = PreferenceHelper.getInstance().getString("PUSH_DIALOG_MASSAGE");
        if (!TextUtils.isEmpty(saved)) {
            show(activity, new Gson().fromJson(saved, PushEvent.class));
        }
    }

    public static void show(FragmentActivity activity, PushEvent event) {
        if (event == null || !event.isShowDialog() || TextUtils.isEmpty(event.getMessage())) {
            return;
        }
        PushDialog dialog = new PushDialog();
        dialog.title = event.getMessage();
        dialog.okText = activity.getText(R.string.push_dialog_ok);
        dialog.setCancelable(false);
        dialog.showIn(activity);
    }
}
