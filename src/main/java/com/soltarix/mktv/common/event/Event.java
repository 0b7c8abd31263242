package com.soltarix.mktv.common.event;

/**
 * Codes the home screens act on, and the message under this name (see {@link EventCodes}).
 */
public class Event {

    public static final int ACTION_NETWORK_CHANGE = EventCodes.NETWORK_STATE_CHANGED;
    /** The unread marks must be drawn again. */
    public static final int ACTION_UPDATE_RED_POINT = 188;

    public static class EventMessage<T> extends EventCodes.EventMessage<T> {
        public EventMessage(int code, T data) {
            super(code, data);
        }
    }
}
