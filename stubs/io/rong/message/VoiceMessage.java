// Stand-in for RongCloud's io.rong.message.VoiceMessage ("RC:VcMsg"): a recorded voice clip
// (its file Uri and length in seconds).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private Uri uri;
    private int duration;
    private String extra;

    public VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public VoiceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            if (json.has("uri")) uri = Uri.parse(json.optString("uri"));
            duration = json.optInt("duration");
            if (json.has("extra")) extra = json.optString("extra");
        } catch (JSONException e) {
            RLog.e("VoiceMessage", e.getMessage());
        }
    }

    public VoiceMessage(Parcel in) {
        extra = ParcelUtils.readFromParcel(in);
        String u = ParcelUtils.readFromParcel(in);
        uri = u == null ? null : Uri.parse(u);
        duration = in.readInt();
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /**
     * RongCloud's VoiceMessage sends the audio itself, Base64-encoded, under "content"; this stub
     * sends only the file Uri under "uri", so a receiver gets a path, not the sound.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (uri != null) json.put("uri", uri.toString());
            json.put("duration", duration);
            if (extra != null) json.put("extra", extra);
        } catch (JSONException e) {
            RLog.e("VoiceMessage", e.getMessage());
        }
        return json.toString().getBytes(UTF8);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, uri == null ? null : uri.toString());
        dest.writeInt(duration);
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override public VoiceMessage createFromParcel(Parcel source) { return new VoiceMessage(source); }
        @Override public VoiceMessage[] newArray(int size) { return new VoiceMessage[size]; }
    };
}
