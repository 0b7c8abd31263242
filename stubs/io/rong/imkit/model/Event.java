// Stand-in for RongCloud IMKit's io.rong.imkit.model.Event: events posted on the kit's bus.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {

    public static class OnReceiveMessageEvent {
        private final Message message;
        private final int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() { return message; }

        public int getLeft() { return left; }
    }

    public static class MessageLeftEvent {
        public int left;

        public MessageLeftEvent(int left) {
            this.left = left;
        }
    }

    /** A message this client sent went out. */
    public static class OnMessageSendEvent {
        private final Message message;

        public OnMessageSendEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() { return message; }
    }

    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int... ids) {
            this.messageIds = ids;
        }

        public int[] getMessageIds() { return messageIds; }
    }
}
