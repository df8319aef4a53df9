package defaultpackage;

import com.ui.Asw;

final class InitTask implements Runnable {
  @Override
  public void run() {
    AppState.state.prepare();
    AppState.state.connected = NetworkUtils.isConnected() || AppState.checker.isEnabled();
    StatsCollector.getInstance().init();
    ConfigLoader.load();
    Asw.init();
    SessionTracker.getInstance().init();
    PreferenceManager.getInstance().init();
    ProcessInitializer.init();
    AdapterRegistry.init();
    BootstrapLoader.load();
    PeriodicScheduler.start();

    if (AppState.state.config.getRequestCount() > 0) {
      RequestUploader.start();
    }

    if (AppState.state.config.getFillCount() > 0) {
      FillUploader.start();
    }

    if (AppState.state.config.getShowCount() > 0) {
      ShowUploader.start();
    }

    if (AppState.state.config.getClickCount() > 0) {
      ClickUploader.start();
    }

    if (AppState.state.config.getEntranceCount() > 0) {
      EntranceTracker.start();
    }

    AppState.state.onInitFinished();
  }
}
