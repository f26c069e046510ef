package com.easemob;

/**
 * Stand-in for the chat SDK's event (the SDK is outside code that can't be had): its kind and data.
 */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
