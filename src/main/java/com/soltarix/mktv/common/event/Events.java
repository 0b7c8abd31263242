package com.soltarix.mktv.common.event;

/** The message of {@link EventCodes} under this name. */
public class Events {

    public static class EventMessage<T> extends EventCodes.EventMessage<T> {
        public EventMessage(int code, T data) {
            super(code, data);
        }
    }
}
