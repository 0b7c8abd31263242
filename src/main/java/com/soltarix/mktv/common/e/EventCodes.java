package com.soltarix.mktv.common.e;

/** The codes and message of {@link com.soltarix.mktv.common.event.EventCodes} under this package. */
public class EventCodes extends com.soltarix.mktv.common.event.EventCodes {

    public static class EventMessage<T> extends com.soltarix.mktv.common.event.EventCodes.EventMessage<T> {
        public EventMessage(int code, T data) {
            super(code, data);
        }
    }
}
