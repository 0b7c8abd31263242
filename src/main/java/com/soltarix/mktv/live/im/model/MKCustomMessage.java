/*
 * Holds a system message as raw JSON text in content, plus an optional plain extra string, and
 * parses content into CustomSysMessageContent with Gson only when asked. The byte[] constructor
 * reads {"content": {...}, "extra": "..."} and encode writes it back. The Parcel pair writes extra
 * and then content, and reads them in that same order. setContent clears the cached parse, so the
 * cache never outlives the text it came from.
 */
package com.soltarix.mktv.live.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soltarix.mktv.news.model.CustomSysMessageContent;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * System message of the message centre (the SYSTEM conversations "inmail_id" and "prize_id"):
 * {"content": {CustomSysMessageContent}, "extra": "..."}. Stored and counted as unread.
 */
@MessageTag(value = "MK:SysMsg", flag = 3)
public class MKCustomMessage extends MessageContent {

    /**
     * The JSON text of the object under "content", kept unparsed until getMessageContent.
     */
    private String content;
    private String extra;
    /**
     * A lazily filled cache of content. It stays null until a parse succeeds.
     */
    private CustomSysMessageContent messageContent;

    protected MKCustomMessage() {
    }

    public MKCustomMessage(Parcel in) {
        // This read order, extra then content, must match the write order in writeToParcel.
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
    }

    public MKCustomMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("JSONException", e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // getString on an object value returns its JSON text, which is the form content is
            // stored in.
            if (jsonObj.has("content")) setContent(jsonObj.getString("content"));
            if (jsonObj.has("extra")) setExtra(jsonObj.getString("extra"));
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
    }

    /**
     * The text is expected to be a JSON object, because encode wraps it with new JSONObject.
     */
    public static MKCustomMessage obtain(String content) {
        MKCustomMessage model = new MKCustomMessage();
        model.setContent(content);
        return model;
    }

    public static MKCustomMessage obtain(CustomSysMessageContent content) {
        // Field names in content follow Gson's mapping of CustomSysMessageContent.
        return obtain(new Gson().toJson(content));
    }

    public static final Parcelable.Creator<MKCustomMessage> CREATOR = new Parcelable.Creator<MKCustomMessage>() {
        @Override
        public MKCustomMessage createFromParcel(Parcel source) {
            return new MKCustomMessage(source);
        }

        @Override
        public MKCustomMessage[] newArray(int size) {
            return new MKCustomMessage[size];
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
            // Content is re-parsed so it is sent as a nested object, not a quoted string. If the
            // text is not a JSON object, the exception skips extra as well and the message encodes
            // as "{}".
            if (!TextUtils.isEmpty(getContent())) jsonObj.put("content", new JSONObject(getContent()));
            // A null or empty extra is left out.
            if (!TextUtils.isEmpty(getExtra())) jsonObj.put("extra", getExtra());
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        // Writes the raw content text after extra, in the order the Parcel constructor reads.
        ParcelUtils.writeToParcel(dest, content);
    }

    /**
     * The parsed system message; null when the content is missing or is not its JSON.
     */
    public CustomSysMessageContent getMessageContent() {
        // Parses at most once per content value. A failed parse leaves null and is tried again on
        // the next call.
        if (messageContent == null && !TextUtils.isEmpty(content)) {
            try {
                messageContent = new Gson().fromJson(content, CustomSysMessageContent.class);
            } catch (RuntimeException e) {
                // Gson reports malformed JSON as RuntimeExceptions.
                RLog.e("JSONException", e.getMessage());
            }
        }
        return messageContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Clearing the cache makes the next getMessageContent parse the new text.
        this.messageContent = null;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
