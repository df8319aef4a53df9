package defaultpackage;

import org.greenrobot.eventbus.EventBus;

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

    public void register(Object subscriber) {
        bus.register(subscriber);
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
