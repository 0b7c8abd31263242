package com.soltarix.mktv.live.model;

/**
 * A line of a live room's chat list. type is the room message type it came from (2 join, 502 game
 * hit, ...); -1 when it has none. The list keeps only the last of consecutive type 2 or 502 lines.
 */
public class BaseMessage {
    private int type = -1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
