/*
 * Forwards package install and removal broadcasts to listeners. Each listener gets its own
 * receiver, which reads the package name from the intent's package: URI. A static map links each
 * listener to its receiver so unregister can find it. Both methods are synchronized on the class
 * because they share that map.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells listeners when an app package is installed or removed.
 */
public class PluginPackageMonitor {

    public interface PluginListener {
        void onPackageAdded(String packageName);

        void onPackageRemoved(String packageName);
    }

    /**
     * Keys are matched by the listener's equals and hashCode. Registering the same listener twice
     * does nothing the second time.
     */
    private static final Map<PluginListener, BroadcastReceiver> receivers = new HashMap<>();

    public static synchronized void register(Context context, final PluginListener listener) {
        if (listener == null || receivers.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                // For a package: URI, the scheme-specific part is the package name. When the
                // intent has no data, listeners receive null.
                String packageName = data == null ? null : data.getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    listener.onPackageAdded(packageName);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    listener.onPackageRemoved(packageName);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so a filter without this scheme would
        // match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        receivers.put(listener, receiver);
    }

    public static synchronized void unregister(Context context, PluginListener listener) {
        // Removing the entry first means an unknown or already unregistered listener is simply
        // ignored.
        BroadcastReceiver receiver = receivers.remove(listener);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
