/*
 * Wraps a custom Rong IM message that carries a content string and an optional extra string.
 * obtain builds outgoing messages, and encode turns them into UTF-8 JSON. Received bytes go
 * through the byte[] constructor, which reads the same two keys back. Between components the
 * object travels as a Parcel, so writeToParcel and the Parcel constructor must keep the same
 * order: extra first, then content.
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

@MessageTag(value = "MK:CustomTxtMsg", flag = 3)
public class MKCustomTextMessage extends MessageContent {

    protected MKCustomTextMessage() {
    }

    /**
     * 构造函数。
     *
     * @param in 初始化传入的 Parcel。
     */
    public MKCustomTextMessage(Parcel in) {
        // Reads extra before content because writeToParcel writes them in that order; swapping
        // either side would put each value into the other field.
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
    }

    /**
     * 构造函数。
     *
     * @param data 初始化传入的 byte[]。
     */
    public MKCustomTextMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("JSONException", e.getMessage());
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing key leaves its field null. When the sender's encode stored content as a
            // nested JSON object, getString returns that object's JSON text, so content is a JSON
            // string on both ends.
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
    public static MKCustomTextMessage obtain(String content) {
        // Uses the protected constructor, so extra stays null until setExtra is called.
        MKCustomTextMessage model = new MKCustomTextMessage();
        model.setContent(content);
        return model;
    }

    /**
     * 从 Parcel 中创建消息内容。
     */
    public static final Parcelable.Creator<MKCustomTextMessage> CREATOR = new Parcelable.Creator<MKCustomTextMessage>() {

        @Override
        public MKCustomTextMessage createFromParcel(Parcel source) {
            return new MKCustomTextMessage(source);
        }

        @Override
        public MKCustomTextMessage[] newArray(int size) {
            return new MKCustomTextMessage[size];
        }
    };
    /**
     * 消息内容，文本信息。
     */
    private String content;
    /**
     * 附加信息，可以将相应的属性和值存入这个字段中。
     * SDK 只负责传递，不负责解析。额外信息，可以承载更多信息，用 json 格式带入。
     */
    private String extra;

    /**
     * 描述Parcelable内部包含的对象的信息。
     *
     * @return 内部包含Parcelable对象的信息。
     */
    @Override
    public int describeContents() {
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
            // Content must be the text of a JSON object, because it is parsed and nested rather
            // than stored as a string. For example, content {"a":1} encodes as
            // {"content":{"a":1}}. Plain text such as hello throws here; the catch logs it, and
            // extra is skipped because its put comes after.
            if (!TextUtils.isEmpty(getContent())) jsonObj.put("content", new JSONObject(getContent()));
            // Null and empty values are both left out, so the decoder finds no key and leaves the
            // field null.
            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
        byte[] bytes = null;
        try {
            LogUtils.logInfo("jdoe", "encode" + jsonObj.toString());
            // If the charset is unsupported, the method returns null instead of bytes.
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

    /**
     * 获取消息内容。
     *
     * @return 消息内容。
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 获取消息的附加信息。
     *
     * @return 消息的附加信息。
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
