/*
 * Uncaught-exception handler that first passes the throwable through CrashReporter.injectMessage
 * and then asks the filter whether to handle it. Rejected crashes, and any crash when there is no
 * filter, go to the handler that was the default before installation. Accepted crashes are
 * reported, and on a thread with a Looper the loop is restarted so later accepted crashes are
 * reported while the thread keeps running.
 */
package defaultpackage;

import android.os.Looper;

final class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {
  final CrashReporter.CrashFilter delegate;

  ChainedExceptionHandler(CrashReporter.CrashFilter delegate) {
    this.delegate = delegate;
  }
  /**
   * Handle the uncaught exception.
   */
  @Override
  public void uncaughtException(Thread crashedThread, Throwable throwable) {
    CrashReporter.injectMessage(throwable);
    if (delegate == null || !delegate.shouldHandle(crashedThread, throwable)) {
      // Forwarding to itself would recurse, so the previous handler is only called when it is a
      // different object.
      if (CrashReporter.previousHandler != ChainedExceptionHandler.this) {
        CrashReporter.previousHandler.uncaughtException(crashedThread, throwable);
      }
      return;
    }

    CrashReporter.reportCrash(crashedThread, throwable);

    // Threads without a Looper just return after the report.
    if (Looper.myLooper() != null) {
      // Keep the looper running and report every crash the filter accepts.
      while (true) {
        try {
          // Each throwable escaping loop() is either reported with the loop resumed, or handed on
          // with the loop abandoned.
          Looper.loop();
        } catch (Throwable thrown) {
          Thread loopThread = Thread.currentThread();
          if (delegate.shouldHandle(loopThread, thrown)) {
            CrashReporter.reportCrash(loopThread, thrown);
          } else {
            CrashReporter.injectMessage(thrown);
            if (CrashReporter.previousHandler != ChainedExceptionHandler.this) {
              CrashReporter.previousHandler.uncaughtException(crashedThread, thrown);
            }
            break;
          }
        }
      }
    }
  }
}
