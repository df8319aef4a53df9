/*
 * Clears AppState's pending flag, refreshes state, then schedules the next run.
 */
package defaultpackage;

final class ResetTask implements Runnable {
  @Override
  public void run() {
    AppState.pending = false;
    AppState.refresh();
    AppState.scheduleNext();
  }
}
