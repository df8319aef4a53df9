/*
 * Writes the bitmap as a JPEG into the app cache's share folder, exposes that file through a
 * FileProvider content URI, and opens the system chooser with a send intent. The event is then
 * logged with the from value. A failed save shows an error toast and returns before any intent is
 * sent or any event is tracked.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.evvemex.camera.R;

import java.io.File;

import defaultpackage.Analytics;
import defaultpackage.BitmapDecoder;
import defaultpackage.ToastUtils;

/** Shares an image through the system chooser. */
public class ShareDialog {

    public static void show(Activity activity, Bitmap bitmap, String from) {
        // There is one file per from value (for example, from "sticker" writes
        // share/share_sticker.jpg), so a later share from the same place overwrites the earlier
        // file.
        File file = new File(new File(activity.getCacheDir(), "share"), "share_" + from + ".jpg");
        if (!BitmapDecoder.saveBitmap(file.getAbsolutePath(), bitmap)) {
            ToastUtils.show(R.string.share_failed_inner_error);
            return;
        }
        // The authority must match a provider declared under that exact name in the manifest, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        // The read-grant flag lets the chosen app open the content URI without any file permission
        // of its own.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, activity.getText(R.string.share_chooser_title)));
        Analytics.track("ShareShow", "functionItem", from);
    }
}
