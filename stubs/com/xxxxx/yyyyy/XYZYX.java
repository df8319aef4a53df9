// Stand-in for the keep-alive SDK's entry class (closed SDK); a host has no process killer, so it keeps nothing alive.
package com.xxxxx.yyyyy;

import android.app.Service;

public class XYZYX {

    private static final XYZYX INSTANCE = new XYZYX();

    public static XYZYX getInstance() {
        return INSTANCE;
    }

    /**
     * Would raise the service to the foreground with the help of the assist service.
     */
    public void setForgroundService(Service service, Class<? extends NotificationAssistService> assistService) {
    }
}
