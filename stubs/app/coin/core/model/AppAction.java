// Stand-in for the coin SDK's app-task step (closed SDK): the step a coin reward is claimed for.
package app.coin.core.model;

public enum AppAction {
    APP_DOWNLOAD,
    APP_OPEN,
    APP_TRY_PLAY
}
