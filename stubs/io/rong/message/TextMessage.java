// Stand-in for RongCloud's io.rong.message.TextMessage ("RC:TxtMsg"): a plain text message.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private String content;
    private String extra;

    protected TextMessage() {
    }

    public TextMessage(String content) {
        this.content = content;
    }

    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            if (json.has("content")) content = json.optString("content");
            if (json.has("extra")) extra = json.optString("extra");
        } catch (JSONException e) {
            RLog.e("TextMessage", e.getMessage());
        }
    }

    public TextMessage(Parcel in) {
        extra = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /**
     * Only content and extra are written; RongCloud's TextMessage also encodes the sender's user
     * info and mention info, so values set through MessageContent are lost here.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (content != null) json.put("content", content);
            if (extra != null) json.put("extra", extra);
        } catch (JSONException e) {
            RLog.e("TextMessage", e.getMessage());
        }
        return json.toString().getBytes(UTF8);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, content);
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override public TextMessage createFromParcel(Parcel source) { return new TextMessage(source); }
        @Override public TextMessage[] newArray(int size) { return new TextMessage[size]; }
    };

    @Override
    public String toString() { return "TextMessage{" + content + "}"; }
}
