package com.soltarix.mktv.common.event;

/** The message of {@link EventCodes} under this name. */
public class MessageCenter {

    public static class Message<T> extends EventCodes.EventMessage<T> {
        public Message(int code, T data) {
            super(code, data);
        }
    }
}
