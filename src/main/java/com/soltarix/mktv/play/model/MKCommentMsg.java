/*
 * RongCloud message content registered under the tag MK:CommentMsg as persisted and counted. On
 * the wire it is a UTF-8 JSON object whose content key holds a second JSON string, which Gson
 * parses into InnerConent with its nested InnerData and UserBean. content and innerConent are two
 * views of one payload: setContent fills both, and getContent or getInnerConent fills a missing
 * one lazily from the other. Encoding, parceling and both constructors round-trip through the
 * content string.
 */
package com.soltarix.mktv.play.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.soltarix.mktv.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "MK:CommentMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MKCommentMsg extends io.rong.imlib.model.MessageContent{


    public MKCommentMsg() {
    }

    /**
     * Decodes the bytes as UTF-8 and reads the content key; a missing key leaves content and
     * innerConent null, and a JSONException is logged, leaving the message empty.
     */
    public MKCommentMsg(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("JSONException", e.getMessage());

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("content")) {
                setContent(jsonObj.getString("content"));
            }
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
    }

    /**
     * Rebuilds a message from a parcel by reading back the single string written by writeToParcel.
     */
    public static final Parcelable.Creator<MKCommentMsg> CREATOR = new Parcelable.Creator<MKCommentMsg>() {

        @Override
        public MKCommentMsg createFromParcel(Parcel source) {
            return new MKCommentMsg(source);
        }

        @Override
        public MKCommentMsg[] newArray(int size) {
            return new MKCommentMsg[size];
        }
    };

    public MKCommentMsg(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
    }







    private InnerConent innerConent;
    public static class InnerConent {
        /**
         * Inner type codes 3100 and 3101, separate from the 0 and 1 constants in CommentMsg.
         */
        public static final int TYPE_REPLY = 3100;
        public static final int TYPE_LIKE = 3101;
        private int type;
        private InnerData data;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public InnerData getData() {
            return data;
        }

        public void setData(InnerData data) {
            this.data = data;
        }
    }

    public static class InnerData {


        private String avatar;
        /**
         * The key like_user fills userBean and the key user fills commentUser, so both users share
         * the UserBean shape; avatar and content use their field names.
         */
        @SerializedName("like_user")
        private UserBean userBean;
        @SerializedName("user")
        private UserBean commentUser;

        public UserBean getCommentUser() {
            return commentUser;
        }

        public void setCommentUser(UserBean commentUser) {
            this.commentUser = commentUser;
        }

        @SerializedName("stream_id")
        private String streamId;
        @SerializedName("comment_id")
        private int commentId;
        private String content;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public UserBean getUserBean() {
            return userBean;
        }

        public void setUserBean(UserBean userBean) {
            this.userBean = userBean;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class UserBean implements Serializable {


        private int uid;
        private String nick;
        @SerializedName("photo_url")
        private String photoUrl;
        private int sex;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }

    /**
     * Raw JSON of the inner payload; once non-empty it wins over innerConent, since getContent
     * rebuilds it only when empty.
     */
    private String content;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serializes innerConent only when content is empty. For example, after setContent of a reply
     * payload and then setInnerConent of a like payload, this still returns the reply string.
     */
    public String getContent() {
        if (innerConent != null && TextUtils.isEmpty(content)) {
            content = new Gson().toJson(innerConent);
        }
        return content;
    }

    /**
     * If parsing fails, the exception is printed and innerConent keeps its previous value, so the
     * two views can disagree.
     */
    public void setContent(String content) {
        this.content = content;
        try{
            innerConent = new Gson().fromJson(content, InnerConent.class);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses content on first use when no inner object is held; a parse failure is printed and
     * null is returned.
     */
    public InnerConent getInnerConent() {
        if (innerConent == null) {
            try{
                innerConent = new Gson().fromJson(content, InnerConent.class);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return innerConent;
    }

    /**
     * Sets only the inner object; content is not cleared, so getContent reflects this only when
     * content is already empty.
     */
    public void setInnerConent(InnerConent innerConent) {
        this.innerConent = innerConent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the content string, which the Parcel constructor passes back through setContent.
        ParcelUtils.writeToParcel(dest, getContent());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {

            // An empty payload omits the content key, so an empty message encodes to the bytes of
            // {}.
            if (!TextUtils.isEmpty(getContent()))
                jsonObj.put("content", getContent());
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }

        try {
            LogUtils.logInfo("devtag", "encode" + jsonObj.toString());
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


}
