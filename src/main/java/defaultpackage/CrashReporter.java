/*
 * Static crash-reporting helpers shared with ChainedExceptionHandler. installHandler saves the
 * current default handler in previousHandler and installs the chained handler, while reportCrash
 * wraps a throwable with its thread name and sends the result to Analytics.logEvent. The remaining
 * helpers read a throwable's message or one stack frame, falling back to an empty string on null
 * or out-of-range input.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import java.lang.reflect.Field;

public class CrashReporter {
  /**
   * The default handler seen at installation; installHandler only runs its install step while this
   * is still null.
   */
  static Thread.UncaughtExceptionHandler previousHandler = null;

  @NonNull
  public static String stackTraceLine(Throwable e, int index) {
    String result = "";

    if (e != null) {
      final StackTraceElement[] elements = e.getStackTrace();
      if (elements != null && index >= 0 && index < elements.length) {
        result = elements[index].toString().trim();
      }
    }

    return result;
  }

  @NonNull
  public static String trimmedMessage(Throwable e) {
    String detailMessage = "";
    if (e != null) {
      final String message = e.getMessage();
      if (message != null) {
        detailMessage = message.trim();
      }
    }
    return detailMessage;
  }

  public static void reportCrash(Thread thread, Throwable throwable) {
    // The original throwable becomes the cause of a new Throwable, and toString() of that wrapper
    // gives only its class name and message, so no stack trace reaches Analytics; a null throwable
    // sends a fixed decoded text instead.
    String detail = "";
    if (throwable != null) {
      String message = throwable.getMessage();
      if (message == null) {
        message = "";
      }
      if (thread != null) {
        message = message + StringDecoder.decode("") + thread.getName() + StringDecoder.decode("");
      } else {
        message = message + StringDecoder.decode("");
      }
      detail = new Throwable(message, throwable).toString();
    } else {
      detail = StringDecoder.decode("");
    }
    Analytics.logEvent(StringDecoder.decode(""), StringDecoder.decode(""), new String[] { StringDecoder.decode(""), detail });
  }

  /**
   * Installs the chained handler as the default uncaught exception handler, only once.
   */
  public static synchronized boolean installHandler(CrashFilter delegate) {
    boolean installed = false;
    // The method is synchronized so two concurrent callers cannot both see null and chain onto
    // each other's handler.
    if (previousHandler == null) {
      previousHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(new ChainedExceptionHandler(delegate));
      installed = true;
    }
    return installed;
  }

  static void injectMessage(Throwable throwable) {
    // Builds a field name from the chars array and uses reflection to overwrite that field of the
    // throwable with its message joined to DeviceInfo text. Any failure, including an unknown
    // field or a null throwable, is caught and only printed.
    try {
      int[] chars = {};
      String field = "";
      for (int c : chars) {
        field += (char) c;
      }

      final String message = throwable.getMessage() + StringDecoder.decode("") + DeviceInfo.getInstance().getInfo() + StringDecoder.decode("");

      final Field f = Throwable.class.getDeclaredField(field);
      f.setAccessible(true);
      f.set(throwable, message);
      // Access is switched back off after the write.
      f.setAccessible(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A filter you can use to filter out certain crashes. Return true to catch the crash.
   */
  public static interface CrashFilter {
    /**
     * Returning false sends the crash to the previous handler instead of reporting it.
     */
    public abstract boolean shouldHandle(Thread thread, Throwable throwable);
  }
}
