/*
 * Reads the IMEI, Android ID and Wi-Fi MAC address, turning nulls and failures into empty strings
 * so callers never receive null.
 */
package defaultpackage;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers sent with activation; each is empty when the system withholds it.
 */
public class DeviceUtils {

    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a telephony service the IMEI is reported as empty.
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            // No READ_PHONE_STATE grant, or API 29 and up.
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure may return null; callers get an empty string instead.
        return id == null ? "" : id;
    }

    /**
     * The wlan0 address as "aa:bb:..", or "" when there is none.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = network.getHardwareAddress();
                // Interfaces other than wlan0, or without a hardware address, are skipped.
                if ("wlan0".equals(network.getName()) && address != null) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        // The colon goes only between bytes, and %02x prints each byte as two hex
                        // digits, a negative byte such as -1 as ff.
                        mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }
}
