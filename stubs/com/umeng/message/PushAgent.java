// Stand-in for the Umeng push SDK's PushAgent (closed SDK): the launch report, which sends nothing here.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Counts an app start; the push service is not in this build, so nothing is reported.
     */
    public void onAppStart() {
    }
}
