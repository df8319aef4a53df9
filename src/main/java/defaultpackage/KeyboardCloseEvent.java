package defaultpackage;

/** Posted by the dial pad's close icon; type names the page to close. */
public class KeyboardCloseEvent {
    public final int type;

    public KeyboardCloseEvent(int type) {
        this.type = type;
    }
}
