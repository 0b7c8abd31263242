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
 * Chat room message of the live quiz: not stored, not counted.
 * Same JSON layout as MKCustomTextMessage: {"content": {...}, "extra": "..."}; content is the
 * JSON text of the room message ({"type": n, "data": {...}}).
 */
@MessageTag(value = "MK:QuestionMsg", flag = 0)
public class MKCustomQuestionMessage extends MessageContent {

    private String content;
    private String extra;

    protected MKCustomQuestionMessage() {
    }

    public MKCustomQuestionMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
    }

    public MKCustomQuestionMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("JSONException", e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content")) setContent(jsonObj.getString("content"));
            if (jsonObj.has("extra")) setExtra(jsonObj.getString("extra"));
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
    }

    public static MKCustomQuestionMessage obtain(String content) {
        MKCustomQuestionMessage model = new MKCustomQuestionMessage();
        model.setContent(content);
        return model;
    }

    public static final Parcelable.Creator<MKCustomQuestionMessage> CREATOR = new Parcelable.Creator<MKCustomQuestionMessage>() {

        @Override
        public MKCustomQuestionMessage createFromParcel(Parcel source) {
            return new MKCustomQuestionMessage(source);
        }

        @Override
        public MKCustomQuestionMessage[] newArray(int size) {
            return new MKCustomQuestionMessage[size];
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
            if (!TextUtils.isEmpty(getContent())) jsonObj.put("content", new JSONObject(getContent()));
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
