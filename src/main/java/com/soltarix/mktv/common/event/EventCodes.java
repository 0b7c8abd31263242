package com.soltarix.mktv.common.event;

/**
 * Codes of the EventBus messages and the message type that carries a code with its data. The codes
 * share one space with the indexes of {@link IndexedValues.IndexedValue}, which an EventMessage is,
 * so a message posted here also reaches the subscribers of IndexedValue.
 */
public class EventCodes {

    /** A code that no message carries. */
    public static final int NO_CODE = -1;
    public static final int DEFAULT_CODE = NO_CODE;

    /** Wallet balance changed: the wallet and game screens reload it. */
    public static final int BALANCE_CHANGED = 12;
    /** A gift was selected in the gift panel. */
    public static final int GIFT_SELECTED = 13;
    /** The network went down ("0") or came back ("1"). */
    public static final int NETWORK_STATE_CHANGED = 17;
    public static final int NET_STATE_CHANGED = NETWORK_STATE_CHANGED;
    /** Diamonds changed on the server: listeners fetch the count again. */
    public static final int DIAMOND_CHANGED = 27;
    public static final int EVENT_DIAMOND_REFRESH = DIAMOND_CHANGED;
    /** The local diamond count changed: listeners redraw it. */
    public static final int EVENT_DIAMOND_UPDATE = 38;
    /** A phone number was bound to the account. */
    public static final int BIND_PHONE = 28;
    /** A recharge was paid. */
    public static final int RECHARGE_SUCCESS = 50;
    /** The user's profile changed. */
    public static final int USER_INFO_UPDATED = 101;
    /** The free gift's countdown must stop. */
    public static final int STOP_FREE_GIFT_COUNTDOWN = 186;
    /** A video is about to be watched: its data is the address to preload. */
    public static final int PRE_WATCH_VIDEO = 187;

    /** A message with a code and its data. */
    public static class EventMessage<T> extends IndexedValues.IndexedValue<T> {

        public T data;

        public EventMessage(int code, T data) {
            super(code, data);
            this.data = data;
        }

        public int getCode() {
            return index;
        }

        public int getType() {
            return index;
        }

        public T getData() {
            return data;
        }

        @Override
        public T getValue() {
            return data;
        }

        @Override
        public String toString() {
            return "EventMessage{code=" + index + ", data=" + data + "}";
        }
    }

    /** The same message under the name that some screens use. */
    public static class Event<T> extends EventMessage<T> {
        public Event(int code, T data) {
            super(code, data);
        }
    }
}
