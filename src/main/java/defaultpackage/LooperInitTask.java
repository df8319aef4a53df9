/*
 * Runs the checker under the AppState class lock and caches its result in a one-element array. A
 * Looper is prepared first if the thread lacks one, and the task returns without caching if that
 * fails.
 */
package defaultpackage;

import android.os.Looper;

final class LooperInitTask implements Runnable {
  @Override
  public void run() {
    synchronized (AppState.class) {
      // Null means not yet computed, so later runs skip the check.
      if (AppState.checker.cachedCheck == null) {
        if (Looper.myLooper() == null) {
          try {
            Looper.prepare();
          } catch (Exception e) {
            return;
          }
        }
        final boolean rooted = AppState.checker.check(AppContext.get());
        AppState.checker.cachedCheck = new boolean[] { rooted };
      }
    }
  }
}
