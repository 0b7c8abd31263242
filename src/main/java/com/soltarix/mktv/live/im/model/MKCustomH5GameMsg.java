/*
 * Carries the six flat fields of an H5 game signal as a Rong message content, read from and
 * written to {"content": {...}} with org.json. The byte[] constructor and encode use the same six
 * keys. The Parcel path writes encode's text and reads it back through the byte[] constructor, so
 * the parcel form and the wire form are the same JSON. Parsing uses opt* lookups, so missing keys
 * become empty strings or 0 instead of errors.
 */
package com.soltarix.mktv.live.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 game signal between two players in a private conversation: {"content": {"gameId", "userId",
 * "nickName", "state", "game_roomId", "gameAddr"}}. The state is 0 left, 1 ready, 2 in room (with
 * the room id and address to enter). Not stored.
 */
@MessageTag(value = "MK:H5GameMsg", flag = 0)
public class MKCustomH5GameMsg extends MessageContent {

    /**
     * The string fields start as "", so encode writes every key even when obtain or a setter never
     * touched room id and address.
     */
    private String gameId = "";
    private String userId = "";
    private String nickName = "";
    private int state;
    private String game_roomId = "";
    private String gameAddr = "";

    protected MKCustomH5GameMsg() {
    }

    public MKCustomH5GameMsg(Parcel in) {
        // A null string from the parcel becomes "{}", and the message then keeps its defaults.
        this(bytes(ParcelUtils.readFromParcel(in)));
    }

    private static byte[] bytes(String s) {
        try {
            return s == null ? "{}".getBytes("UTF-8") : s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public MKCustomH5GameMsg(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            // optJSONObject returns null when "content" is missing or is not an object. In that
            // case every field keeps "" or 0.
            JSONObject c = jsonObj.optJSONObject("content");
            if (c != null) {
                gameId = c.optString("gameId");
                userId = c.optString("userId");
                nickName = c.optString("nickName");
                // A missing state reads as 0, the "left" state.
                state = c.optInt("state");
                game_roomId = c.optString("game_roomId");
                gameAddr = c.optString("gameAddr");
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            // Malformed input only logs. Fields set before the failure keep their parsed values
            // and the rest keep their defaults.
            RLog.e("JSONException", e.getMessage());
        }
    }

    /**
     * This factory leaves game_roomId and gameAddr at "". A state 2 message needs them set through
     * the setters before it is sent.
     */
    public static MKCustomH5GameMsg obtain(String gameId, String userId, String nickName, int state) {
        MKCustomH5GameMsg model = new MKCustomH5GameMsg();
        model.gameId = gameId;
        model.userId = userId;
        model.nickName = nickName;
        model.state = state;
        return model;
    }

    public static final Parcelable.Creator<MKCustomH5GameMsg> CREATOR = new Parcelable.Creator<MKCustomH5GameMsg>() {
        @Override
        public MKCustomH5GameMsg createFromParcel(Parcel source) {
            return new MKCustomH5GameMsg(source);
        }

        @Override
        public MKCustomH5GameMsg[] newArray(int size) {
            return new MKCustomH5GameMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // "content" is always written, even when every field is still a default.
            JSONObject c = new JSONObject();
            // org.json drops a key whose value is null. A field set to null is therefore left out
            // and reads back as "" on the other side.
            c.put("gameId", gameId);
            c.put("userId", userId);
            c.put("nickName", nickName);
            c.put("state", state);
            c.put("game_roomId", game_roomId);
            c.put("gameAddr", gameAddr);
            jsonObj.put("content", c);
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
        return bytes(jsonObj.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel gets the same JSON text that goes over the wire.
        ParcelUtils.writeToParcel(dest, new String(encode()));
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGame_roomId() {
        return game_roomId;
    }

    public void setGame_roomId(String game_roomId) {
        this.game_roomId = game_roomId;
    }

    public String getGameAddr() {
        return gameAddr;
    }

    public void setGameAddr(String gameAddr) {
        this.gameAddr = gameAddr;
    }

    @Override
    public String toString() {
        // Returns the wire JSON, which makes logged messages show exactly what is sent.
        return new String(encode());
    }
}
