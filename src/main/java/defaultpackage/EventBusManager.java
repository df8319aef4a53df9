package defaultpackage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/** The app's event bus: EventBus's default instance under the app's two accessor names. */
public final class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    private final EventBus bus = EventBus.getDefault();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public static EventBusManager getDefault() {
        return INSTANCE;
    }

    /** A screen without @Subscribe methods (the base classes register every screen) is left out. */
    public void register(Object subscriber) {
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            // nothing to deliver to it
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
