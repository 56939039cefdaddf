package b.a.a;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the event bus under its obfuscated name: hands on to EventBus 2.4's default bus.
 */
public class c_2 {
    private static final c_2 DEFAULT = new c_2();

    /** The default bus. */
    public static c_2 a() {
        return DEFAULT;
    }

    /** Registers the subscriber's onEvent methods. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Whether the subscriber is registered. */
    public boolean b(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /** Unregisters the subscriber. */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
