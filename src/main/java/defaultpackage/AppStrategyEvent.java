package defaultpackage;

/**
 * The app strategy (ad and kill-switch flags) changed; the home screen re-applies it.
 */
public class AppStrategyEvent {
}
