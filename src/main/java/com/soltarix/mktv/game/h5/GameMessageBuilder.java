/*
 * Builds the JSON text of a game-room message: msg_id 1 plus a msg_data object that holds game_id,
 * room_id and token. If a JSONException occurs, the stack trace is printed and an empty string is
 * returned instead.
 */
package com.soltarix.mktv.game.h5;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMessageBuilder {

    public static String buildGameRoomMessage(int game_id, String room_id, String token){
        JSONObject msgData;
        JSONObject content=new JSONObject();
        String s="";
        try {
            content.put("msg_id", 1);
            msgData=new JSONObject();
            msgData.put("game_id",game_id);
            msgData.put("room_id",room_id);
            msgData.put("token",token);
            content.put("msg_data",msgData);
            s=content.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }
}
