/*
 * Holds the one shared list of upload callbacks, which getListeners hands out as the live list.
 */
package defaultpackage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners told of each statistics upload (UploadEventManager.addListener).
 */
public class ListenerRegistry {

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    /**
     * The copy-on-write list lets callers walk it while others register; the same listener added
     * twice is kept twice.
     */
    private final List<UploadEventManager.UploadCallback> listeners = new CopyOnWriteArrayList<>();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(UploadEventManager.UploadCallback listener) {
        listeners.add(listener);
    }

    public List<UploadEventManager.UploadCallback> getListeners() {
        return listeners;
    }
}
