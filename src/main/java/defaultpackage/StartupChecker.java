package defaultpackage;

/**
 * Keeps outer popups (BaseInstallActivity) away while the splash waits for the wallpaper picker,
 * and counts the popups shown.
 */
public class StartupChecker {

    private static final StartupChecker INSTANCE = new StartupChecker();

    private volatile boolean waiting;

    public static StartupChecker getInstance() {
        return INSTANCE;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isBlocked() {
        return waiting;
    }

    public static void record() {
        PrefsStore.getInstance().putInt("outer_popup_count", PrefsStore.getInstance().getInt("outer_popup_count", 0) + 1);
    }
}
