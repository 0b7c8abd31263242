package com.soltarix.mktv.common.event;

/** Codes of the publishing screens and the message under this name (see {@link EventCodes}). */
public class EventCenter {

    /** The upload of a publication failed on the network ("0"). */
    public static final int PUBLISH_RESULT = EventCodes.NETWORK_STATE_CHANGED;
    public static final int NET_STATE_CHANGED = EventCodes.NETWORK_STATE_CHANGED;

    public static class Event<T> extends EventCodes.EventMessage<T> {
        public Event(int code, T data) {
            super(code, data);
        }
    }
}
