/*
 * A RongCloud message content that carries a room message as JSON text. It goes onto the wire
 * through encode and comes back through the byte[] constructor. It crosses processes through
 * writeToParcel and the Parcel constructor, which must keep the same field order. obtain builds
 * one to send, and content is held as a string but encoded as a nested JSON object.
 */
package com.soltarix.mktv.live.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat room message of every type but text (join, leave, gift, viewer count...): not stored, not counted.
 * Same JSON layout as MKCustomTextMessage: {"content": {...}, "extra": "..."}; content is the
 * JSON text of the room message ({"type": n, "data": {...}}).
 */
@MessageTag(value = "MK:BroadcastMsg", flag = 0)
public class MKCustomBroadcastMessage extends MessageContent {

    private String content;
    private String extra;

    protected MKCustomBroadcastMessage() {
    }

    /**
     * Reads extra before content, the order writeToParcel writes them in; swapping either side
     * mixes up the two fields.
     */
    public MKCustomBroadcastMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
    }

    public MKCustomBroadcastMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("JSONException", e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each key is read only when present, so a missing one leaves its field null;
            // getString returns encode's nested content object as its JSON text, turning it back
            // into a string.
            if (jsonObj.has("content")) setContent(jsonObj.getString("content"));
            if (jsonObj.has("extra")) setExtra(jsonObj.getString("extra"));
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
    }

    /**
     * Leaves extra null, so encode writes only the content key.
     */
    public static MKCustomBroadcastMessage obtain(String content) {
        MKCustomBroadcastMessage model = new MKCustomBroadcastMessage();
        model.setContent(content);
        return model;
    }

    public static final Parcelable.Creator<MKCustomBroadcastMessage> CREATOR = new Parcelable.Creator<MKCustomBroadcastMessage>() {

        @Override
        public MKCustomBroadcastMessage createFromParcel(Parcel source) {
            return new MKCustomBroadcastMessage(source);
        }

        @Override
        public MKCustomBroadcastMessage[] newArray(int size) {
            return new MKCustomBroadcastMessage[size];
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
            // content must be valid JSON object text, for example {"type":102,"data":{...}}.
            // Otherwise the JSONException is logged, content and extra are both left out, and the
            // empty object is still encoded.
            if (!TextUtils.isEmpty(getContent())) jsonObj.put("content", new JSONObject(getContent()));
            if (!TextUtils.isEmpty(getExtra())) jsonObj.put("extra", getExtra());
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
        try {
            // UTF-8 is a charset every Java platform must support, so this fallback to null is not
            // expected to run.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, content);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
