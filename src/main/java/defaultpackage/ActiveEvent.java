package defaultpackage;

/**
 * Posted on the event bus when activation has finished.
 */
public class ActiveEvent {

    private final boolean activated;

    public ActiveEvent(boolean activated) {
        this.activated = activated;
    }

    public boolean isActivated() {
        return activated;
    }
}
