package defaultpackage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evvemex.camera.share.view.ShareImageItem;

import java.util.ArrayList;

/**
 * Shares media from the gallery to one chosen app.
 */
public class ShareHelper {

    /**
     * The activities that accept several shared images or videos. The two ints are the gallery's
     * selection state; every share target takes any selection, so they don't narrow the list.
     */
    public static ArrayList<ShareImageItem.ItemData> getShareItems(Context context, int selectableCount, int position) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*");
        ArrayList<ShareImageItem.ItemData> items = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            items.add(new ShareImageItem.ItemData(info.activityInfo.packageName, info.activityInfo.name,
                    info.loadLabel(pm), info.loadIcon(pm)));
        }
        return items;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /**
     * Sends the uris to that activity; false when it can't be started or nothing is selected.
     */
    public static boolean share(Activity activity, String packageName, String activityName, ArrayList<Uri> uris,
                                int selectableCount, int position) {
        if (uris == null || uris.isEmpty()) {
            return false;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("*/*");
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
