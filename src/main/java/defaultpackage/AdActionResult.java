package defaultpackage;

/**
 * What the host of an ad registered for it: the listener told of skips or refused claims, and
 * the handler run when its task is done.
 */
public class AdActionResult {

    public Object listener;
    public Object handler;

    public AdActionResult(Object listener, Object handler) {
        this.listener = listener;
        this.handler = handler;
    }
}
