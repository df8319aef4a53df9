package defaultpackage;

/**
 * The home guide popup closed: type is the item id it showed, success false when "open" was
 * pressed and true when it was closed.
 */
public class GuideCloseEvent {
    public final int type;
    public final boolean success;

    public GuideCloseEvent(int type, boolean success) {
        this.type = type;
        this.success = success;
    }
}
