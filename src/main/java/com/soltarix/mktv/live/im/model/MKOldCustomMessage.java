/*
 * Defines the Rong IM message type tagged MK:TxtMsg, with the same content and extra fields and
 * conversions as the custom text message. obtain builds an outgoing instance, encode emits UTF-8
 * JSON, and the byte[] constructor parses received bytes. The Parcel constructor and writeToParcel
 * carry the object between components, with extra before content in both directions.
 */
package com.soltarix.mktv.live.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.soltarix.mktv.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only this tag separates these messages from MK:CustomTxtMsg ones; the payload layout is
 * identical.
 */
@MessageTag(value = "MK:TxtMsg", flag = 3)
public class MKOldCustomMessage extends MessageContent {

    protected MKOldCustomMessage() {
    }

    /**
     * 构造函数。
     *
     * @param in 初始化传入的 Parcel。
     */
    public MKOldCustomMessage(Parcel in) {
        // The order mirrors writeToParcel; a mismatch silently swaps extra and content.
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
    }

    /**
     * 构造函数。
     *
     * @param data 初始化传入的 byte[]。
     */
    public MKOldCustomMessage(byte[] data) {

        String jsonStr = null;

        try {
            // Received bytes are read as UTF-8, the same charset that encode writes.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("JSONException", e.getMessage());
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each key is optional; an absent one leaves its field null rather than empty.
            if (jsonObj.has("content")) setContent(jsonObj.getString("content"));
            if (jsonObj.has("extra")) setExtra(jsonObj.getString("extra"));
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
    }

    /**
     * 构建消息内容。
     *
     * @param content 文本消息内容。
     * @return 消息内容。
     */
    public static MKOldCustomMessage obtain(String content) {
        // Leaves extra null; callers set it afterwards if needed.
        MKOldCustomMessage model = new MKOldCustomMessage();
        model.setContent(content);
        return model;
    }

    /**
     * 从 Parcel 中创建消息内容。
     */
    public static final Parcelable.Creator<MKOldCustomMessage> CREATOR = new Parcelable.Creator<MKOldCustomMessage>() {

        @Override
        public MKOldCustomMessage createFromParcel(Parcel source) {
            return new MKOldCustomMessage(source);
        }

        @Override
        public MKOldCustomMessage[] newArray(int size) {
            return new MKOldCustomMessage[size];
        }
    };
    /**
     * 消息内容，文本信息。
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 附加信息，可以将相应的属性和值存入这个字段中。
     * SDK 只负责传递，不负责解析。
     * 额外信息，可以承载更多信息，用 json 格式带入。
     */
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 描述Parcelable内部包含的对象的信息。
     *
     * @return 内部包含Parcelable对象的信息。
     */
    @Override
    public int describeContents() {
        // Zero tells Android the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * 将消息内容编码为 JSON 字节数组。
     *
     * @return byte[] 对象中包含的消息内容数据。
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // getContent() is parsed with new JSONObject, so content that is not the text of a
            // JSON object throws. The catch then leaves the payload as {}, with no content and no
            // extra, since the extra put has not run yet.
            if (!TextUtils.isEmpty(getContent())) jsonObj.put("content", new JSONObject(getContent()));
            if (!TextUtils.isEmpty(getExtra())) jsonObj.put("extra", getExtra());
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
        byte[] bytes = null;
        try {
            LogUtils.logInfo("jdoe", "encode" + jsonObj.toString());
            // On an unsupported charset, the stack trace is printed and null is returned.
            bytes = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, content);
    }
}
