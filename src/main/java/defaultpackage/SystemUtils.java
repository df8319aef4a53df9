/*
 * Answers app and device questions from the platform: the network state, this app's version, the
 * device id and model, and an MD5 hex digest. A failed package lookup gives a neutral value, 0 or
 * empty text, instead of an exception.
 */
package defaultpackage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App and device facts for the install statistics and config requests.
 */
public class SystemUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // When this app's own package info cannot be found, the version code is 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * MD5 of the text in hex, e.g. a cache key.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // Signum 1 keeps the digest's number non-negative. The %032x format pads it with
            // leading zeros to exactly 32 hex digits, so a digest whose first byte is 0x0a still
            // starts with "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Without an MD5 provider, the text itself comes back as the result.
            return text;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looks up this app's own package, with no extra flags, for the version fields above.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
