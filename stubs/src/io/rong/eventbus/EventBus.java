// Stand-in for the Rong IM SDK class io.rong.eventbus.EventBus (Rong's copy of greenrobot EventBus 2.x).
// Everything is handed on to greenrobot EventBus 2.4.0, so onEvent/onEventMainThread/onEventBackgroundThread/
// onEventAsync subscribers behave as with greenrobot itself.
package io.rong.eventbus;

public class EventBus {

    /**
     * Wraps greenrobot's own default bus, which is one instance with Rong's separate bus in the
     * SDK.
     */
    private static final EventBus DEFAULT = new EventBus(de.greenrobot.event.EventBus.getDefault());

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
