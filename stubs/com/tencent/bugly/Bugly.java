// Stand-in for the Tencent Bugly entry class (closed SDK; the served crash-report AAR lacks the upgrade part).
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    /**
     * Sets the channel that crash reports carry; no reports are sent in this build.
     */
    public static void setAppChannel(Context context, String channel) {
    }
}
