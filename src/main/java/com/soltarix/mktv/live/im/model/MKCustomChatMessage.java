/*
 * Wraps one CustomChatPKMessage as a Rong message content and turns it into and out of the JSON
 * object {"content": ...} using Gson and org.json. The byte[] constructor and the Parcel
 * constructor both go through one parser, which leaves pkMessage null when a key is missing or a
 * parse fails. encode builds the form that is sent and drops the isTemporary key. writeToParcel
 * keeps every field Gson writes, so the local mark survives a Parcel but not a send.
 */
package com.soltarix.mktv.live.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.soltarix.mktv.news.model.CustomChatPKMessage;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game PK invitation in a private conversation: {"content": {CustomChatPKMessage}}. Stored and
 * counted. The temporary mark is local to this device and is not sent.
 */
@MessageTag(value = "MK:ChatMsg", flag = 3)
public class MKCustomChatMessage extends MessageContent {

    /**
     * This is the only state. It is null after a failed or empty parse, or after the protected
     * constructor when nothing sets it.
     */
    private CustomChatPKMessage pkMessage;

    protected MKCustomChatMessage() {
    }

    public MKCustomChatMessage(Parcel in) {
        // readFromParcel can return null. bytes turns that into "{}", which has no "content" key,
        // so pkMessage stays null.
        this(bytes(ParcelUtils.readFromParcel(in)));
    }

    /**
     * Encodes as UTF-8 and maps null to "{}". If the encoding exception is thrown, the empty array
     * it returns then fails JSON parsing in the byte[] constructor, which only logs.
     */
    private static byte[] bytes(String s) {
        try {
            return s == null ? "{}".getBytes("UTF-8") : s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public MKCustomChatMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("content")) {
                // getString returns the nested object as JSON text, and Gson parses that text.
                // Gson's syntax errors are RuntimeExceptions, which is why the catch below is so
                // broad.
                pkMessage = new Gson().fromJson(jsonObj.getString("content"), CustomChatPKMessage.class);
            }
        } catch (JSONException | UnsupportedEncodingException | RuntimeException e) {
            RLog.e("JSONException", e.getMessage());
        }
    }

    /**
     * A new invitation (state 0 gets a fresh senderMsgId) or a state change of one.
     */
    public static MKCustomChatMessage obtain(String gameId, String userId, String nickName, String gameName, String icon, int state) {
        MKCustomChatMessage model = new MKCustomChatMessage();
        model.pkMessage = CustomChatPKMessage.obtain(gameId, userId, nickName, gameName, icon, state);
        return model;
    }

    public static final Parcelable.Creator<MKCustomChatMessage> CREATOR = new Parcelable.Creator<MKCustomChatMessage>() {
        @Override
        public MKCustomChatMessage createFromParcel(Parcel source) {
            return new MKCustomChatMessage(source);
        }

        @Override
        public MKCustomChatMessage[] newArray(int size) {
            return new MKCustomChatMessage[size];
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
            if (pkMessage != null) {
                JSONObject content = new JSONObject(new Gson().toJson(pkMessage));
                // Removing this key keeps the device-local mark off the wire. With pkMessage null
                // the body is just "{}".
                content.remove("isTemporary");
                jsonObj.put("content", content);
            }
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
        return bytes(jsonObj.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel form carries the full Gson JSON, isTemporary included, and the Parcel
        // constructor reads it back through the same parser. A null pkMessage writes encode's "{}"
        // instead.
        ParcelUtils.writeToParcel(dest, pkMessage == null ? new String(encode())
                : "{\"content\":" + new Gson().toJson(pkMessage) + "}");
    }

    public CustomChatPKMessage getPkMessage() {
        return pkMessage;
    }

    public void setPkMessage(CustomChatPKMessage pkMessage) {
        this.pkMessage = pkMessage;
    }

    public boolean isTemporary() {
        // Returns false when there is no parsed invitation.
        return pkMessage != null && pkMessage.isTemporary();
    }

    public void setTemporary(boolean temporary) {
        // Does nothing when there is no parsed invitation, so the mark is lost.
        if (pkMessage != null) pkMessage.setTemporary(temporary);
    }
}
