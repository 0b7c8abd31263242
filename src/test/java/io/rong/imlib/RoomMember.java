package io.rong.imlib;

import io.rong.imlib.model.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The other side of a chat room for a test: a connection of another user that keeps what reaches it. */
public final class RoomMember extends RongIMClient {

    private final List<String> received = new ArrayList<>();

    /** Joins the IM stand-in's chat room roomId as userId. */
    public static RoomMember join(String userId, String roomId) {
        RoomMember member = new RoomMember();
        RongServer.join(roomId, member);
        return member;
    }

    @Override
    void receive(Message message) {
        synchronized (received) {
            received.add(new String(message.getContent().encode(), StandardCharsets.UTF_8));
        }
    }

    /** The encoded contents that reached this member, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Leaves the room. */
    public void leave(String roomId) {
        RongServer.quit(roomId, this);
    }
}
