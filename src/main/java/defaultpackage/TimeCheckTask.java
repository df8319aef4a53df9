/*
 * Measures how far the device clock is from an outside time source and reports it as a statistic.
 * With a network it uses the Date header of the first server URL that returns one; without a
 * network it looks up a time class by reflection and reads its time if it reports itself
 * available. The offset is put into one of four levels and sent with an integer setting read at
 * the start and the raw difference.
 */
package defaultpackage;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.money.common.util.SceneStatistics;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

class TimeCheckTask extends DelayedTask {
  final AppState controller;

  TimeCheckTask(AppState controller, int thread) {
    super(thread);
    this.controller = controller;
  }

  @Override
  public void run() {
    int autoTime = 0;
    // Read from Settings.Global on API 17 and newer and from Settings.System before that; a
    // missing value gives 0.
    if (Build.VERSION.SDK_INT >= 17) {
      autoTime = Settings.Global.getInt(AppContext.get().getContentResolver(), StringDecoder.decode(""), 0);
    } else {
      autoTime = Settings.System.getInt(AppContext.get().getContentResolver(), StringDecoder.decode(""), 0);
    }

    // -1 marks no measurement; diff stays -1 and level keeps its first value unless both times are
    // found.
    long diff = -1;
    long diffTime = -1L;
    long netTime = -1L;
    String level = StringDecoder.decode("");

    if (NetworkUtils.isNetworkAvailable()) {
      for (String timeUrl : TimeSource.getInstance().getServerUrls()) {
        try {
          final URL url = new URL(timeUrl);
          URLConnection uc = url.openConnection();
          uc.setConnectTimeout(30000);
          // Local time is taken just before connect(), so the offset includes the connection
          // delay.
          final long currentDate = System.currentTimeMillis();
          uc.connect();
          netTime = uc.getDate();
          // getDate() returns 0 when the response has no Date header, so the loop then tries the
          // next URL.
          if (netTime != 0L) {
            diffTime = currentDate;
            break;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      try {
        // The class and method names come from decoded strings; the factory takes a Context, and
        // the instance's availability is checked before its time is read. Any failure leaves
        // netTime at -1.
        final Class<?> timeClass = Class.forName(StringDecoder.decode(""));
        final Method isAvailable = timeClass.getMethod(StringDecoder.decode(""));
        final Method instance = timeClass.getMethod(StringDecoder.decode(""), Context.class);
        final Object object = instance.invoke(timeClass, AppContext.get());
        final boolean available = (Boolean) isAvailable.invoke(object);
        if (available) {
          final Method currentTimeMillis = timeClass.getMethod(StringDecoder.decode(""));
          netTime = (Long) currentTimeMillis.invoke(object);
          diffTime = System.currentTimeMillis();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (diffTime > 0 && netTime > 0) {
      // diff is local minus remote, positive when the device clock is ahead. E.g. local 1,000,000
      // and remote 400,000 give 600,000 ms, exactly 10 minutes, so the first level.
      diff = diffTime - netTime;
      final long abs = Math.abs(diff);
      if (abs <= 600000L) {
        level = StringDecoder.decode("");
      } else if (abs <= 3600000L) {
        level = StringDecoder.decode("");
      } else if (abs <= 86400000L) {
        level = StringDecoder.decode("");
      } else {
        level = StringDecoder.decode("");
      }
    }

    // Sent even when no time was found, in which case diff is -1.
    new SceneStatistics.AdStatisticBuilder()
        .addKeyValue(StringDecoder.decode(""), autoTime == 1 ? StringDecoder.decode("") : StringDecoder.decode(""))
        .addKeyValue(StringDecoder.decode(""), level)
        .addKeyValue(StringDecoder.decode(""), String.valueOf(diff))
        .statistic(StringDecoder.decode(""));
  }
}
