/*
 * Carries a code, message and payload set in the constructor and read through Lombok getters;
 * state has only a Lombok-made setter.
 */
package com.soltarix.mktv.game.event;

import lombok.Getter;
import lombok.Setter;

public class GameMessage {
    @Getter
    private int code = 0;
    @Getter
    private String message;
    @Getter
    private Object payload;
    @Setter
    private int state;

    public GameMessage(int code, String message, Object object) {
        this.code = code;
        this.message = message;
        this.payload = object;
    }
}
