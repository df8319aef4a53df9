/*
 * Runs the startup sequence: prepares AppState, records connectivity, initialises the subsystems
 * in a fixed order and schedules the next run. It then starts an immediate upload for each event
 * kind whose configured count is positive, starts the entrance tracker if its count is positive,
 * and marks initialisation finished.
 */
package defaultpackage;

import com.money.common.service.bean.ClickUploadBean;
import com.money.common.service.bean.FillUploadBean;
import com.money.common.service.bean.RequestUploadBean;
import com.money.common.service.bean.ShowUploadBean;
import com.ui.Asw;

final class InitTask implements Runnable {
  @Override
  public void run() {
    AppState.state.prepare();
    // Counts as connected if the network is up or the checker is enabled.
    AppState.state.connected = NetworkUtils.isConnected() || AppState.checker.isEnabled();
    StatsCollector.getInstance().init();
    ConfigLoader.load();
    Asw.init();
    SessionTracker.getInstance().init();
    PreferenceManager.getInstance().init();
    ProcessInitializer.init();
    AdapterRegistry.init();
    BootstrapLoader.load();
    AppState.scheduleNext();

    if (AppState.state.config.getRequestCount() > 0) {
      UploadCache.getInstance().uploadNow(RequestUploadBean.class);
    }

    if (AppState.state.config.getFillCount() > 0) {
      UploadCache.getInstance().uploadNow(FillUploadBean.class);
    }

    if (AppState.state.config.getShowCount() > 0) {
      UploadCache.getInstance().uploadNow(ShowUploadBean.class);
    }

    if (AppState.state.config.getClickCount() > 0) {
      UploadCache.getInstance().uploadNow(ClickUploadBean.class);
    }

    if (AppState.state.config.getEntranceCount() > 0) {
      EntranceTracker.start();
    }

    // Called last, after the uploads and the entrance tracker have been started.
    AppState.state.onInitFinished();
  }
}
