package defaultpackage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks. Mind the two senses: hasPermission(String) and needsPermission
 * answer true when the permission is MISSING (every caller reads them so); the overloads that
 * take a Context or an Activity answer true when it is granted.
 */
public final class PermissionHelper {

    private static final int STORAGE_REQUEST = 4008;

    private PermissionHelper() {
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the permission is missing. */
    public static boolean hasPermission(String permission) {
        return !granted(AppContext.getContext(), permission);
    }

    /** True when the permission is missing. */
    public static boolean needsPermission(String permission) {
        return hasPermission(permission);
    }

    /** True when the permission is granted. */
    public static boolean hasPermission(String permission, Context context) {
        return granted(context, permission);
    }

    /** True when storage may be written. */
    public static boolean hasPermission(Activity activity) {
        return granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasStoragePermission(Activity activity) {
        return hasPermission(activity);
    }

    public static boolean hasStorageAccess(Activity activity) {
        return hasPermission(activity);
    }

    /** Asks for the permissions; false when there was nothing to ask the system with. */
    public static boolean requestPermission(Activity activity, int requestCode, String... permissions) {
        if (activity == null || permissions.length == 0) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return true;
    }

    public static boolean requestPermission(Fragment fragment, int requestCode, String... permissions) {
        if (fragment == null || fragment.getActivity() == null || permissions.length == 0) {
            return false;
        }
        fragment.requestPermissions(permissions, requestCode);
        return true;
    }

    public static void requestPermissions(String[] permissions, Activity activity) {
        requestPermission(activity, STORAGE_REQUEST, permissions);
    }

    /** Asks for storage. */
    public static boolean requestPermission(Activity activity) {
        return requestPermission(activity, STORAGE_REQUEST, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean requestStoragePermission(Activity activity) {
        return requestPermission(activity);
    }
}
