/*
 * Wraps a StoreDownloadDialog in a DialogFragment so the framework can recreate it. newInstance
 * stores the StoreOnlineBean in the arguments under "storeOnlineBean", and onCreateDialog reads it
 * back to build the dialog, handing over whatever listener was set before. onCreateView then
 * stretches the dialog window to full size with a transparent background, and onDismiss tells the
 * dialog that it was dismissed.
 */
package com.evvemex.camera.template.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import defaultpackage.StoreDownloadDialog;

public class DownloadDialogFragment extends DialogFragment {

    StoreDownloadDialog.DownloadListener2 listener;

    public static DownloadDialogFragment newInstance(StoreOnlineBean bean) {

        Bundle args = new Bundle();
        args.putSerializable("storeOnlineBean", bean);
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        StoreOnlineBean bean = null;
        if (bundle != null) {
            // bean stays null when no arguments were set, and it is then passed to the dialog as
            // null.
            bean = (StoreOnlineBean) bundle.getSerializable("storeOnlineBean");
        }
        StoreDownloadDialog dialog = new StoreDownloadDialog(getActivity(), bean);
        // listener may still be null here if setListener was not called before the dialog was
        // built.
        dialog.setResultListener(listener);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is available here because a DialogFragment creates its dialog in
        // onCreateDialog before onCreateView runs.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible above the full-size window.
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setListener(StoreDownloadDialog.DownloadListener2 listener2) {
        // Updates a dialog that already exists and also stores the listener, so a dialog created
        // later by onCreateDialog gets it too.
        Dialog dialog = getDialog();
        if (dialog instanceof StoreDownloadDialog) {
            ((StoreDownloadDialog) dialog).setResultListener(listener2);
        }
        listener = listener2;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The instanceof check leaves other dialog types alone.
        if (dialog instanceof StoreDownloadDialog) {
            ((StoreDownloadDialog) dialog).onDismissed();
        }
    }
}
