/*
 * A started service that cannot be bound. On creation it calls
 * XYZYX.getInstance().setForgroundService with the nested Service2 class, but only when the
 * "block_se" preference is true. Each start is reported to VdsAgent, and START_NOT_STICKY means
 * the system does not recreate the service after killing it.
 */
package com.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.xxxxx.yyyyy.NotificationAssistService;
import com.xxxxx.yyyyy.XYZYX;

import defaultpackage.PreferenceHelper;

public class AService extends Service {
  @Override
  public void onCreate() {
    super.onCreate();
    if (PreferenceHelper.getInstance().getBoolean("block_se", false)) {
      XYZYX.getInstance().setForgroundService(this, Service2.class);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    VdsAgent.onServiceStartCommand(this, intent, flags, startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public static class Service2 extends NotificationAssistService {
  }
}
