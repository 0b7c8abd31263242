/*
 * Holds one message-center notice as parsed by Gson, plus string constants naming its categories,
 * their local storage keys and their conversation target ids. Fields annotated with SerializedName
 * read snake_case JSON keys; the others, including push_type, take their key from the field name.
 * Both this class and the nested AttachmentBean are Serializable, so the whole object can go
 * through Java serialization.
 */
package com.soltarix.mktv.live.im.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SystemMessage implements Serializable {


    /**
     * 消息类型在sp中存储的key值，  消息中心消息type类型保存在本地的key
     */
    public static final String SP_NEWS_TYPE_SYSTEM = "news_system";
    public static final String SP_NEWS_TYPE_REWARD = "news_reward";
    public static final String SP_NEWS_TYPE_COMMENT = "news_comment";
    public static final String NEWS_TYPE_SYSTEM = "system";
    public static final String NEWS_TYPE_REWARD = "reward";

    /**
     * 消息类型为系统消息和粉丝互动的 targetID
     */
    public static final String RIM_TAGRET_ID_SYSTEM = "inmail_id";
    public static final String RIM_TAGRET_ID_REWARD = "prize_id";

    /**
     * Fixed so that serialized instances stay readable after fields are added or removed; changing
     * it makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -6366180550643599006L;


    /**
     * @deprecated 使用attachment内容
     */
    @Deprecated
    private String totalUrl; //推广页面的时候的URL地址
    /**
     * @deprecated 使用attachment中的发送消息人员图像信息
     */
    @Deprecated
    private String avatar; //发送消息人员图像信息
    private String title;//发送消息标题
    private String content;//内容

    private int type;//类型
    /**
     * No SerializedName is needed because the field name already equals the JSON key push_type;
     * renaming the field would break that mapping unless an annotation is added.
     */
    private int push_type;//推送类型

    @SerializedName("attachment_type")
    private int attachmentType;//附加信息中的附加类型

    /**
     * Null when the payload has no attachment object, so callers must check it before reading url,
     * uid or photoUrl.
     */
    private AttachmentBean attachment;//附加信息

    /**
     * Stored as a long with no conversion, so its unit is whatever the server sends.
     */
    @SerializedName("push_time")
    private long pushTime;//推送时间


    /**
     * Serializable because SystemMessage holds it as a field; otherwise Java serialization of a
     * SystemMessage with a non-null attachment throws NotSerializableException.
     */
    public static class AttachmentBean implements Serializable {

        private String url; //点击消息事件跳转链接地址
        /**
         * Numeric in the JSON; a uid missing from the payload reads as 0.
         */
        private int uid;  //点击消息事件跳转主播uid

        @SerializedName("stream_id")
        private String streamId;

        /**
         * 头像url
         */
        @SerializedName("photo_url")
        private String photoUrl;//发送消息人员图像信息

        @Deprecated
        @SerializedName("chatroom_id")
        private String chatRoomId;

        @Deprecated
        @SerializedName("video_type")
        private int videoType;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public int getVideoType() {
            return videoType;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        public String getChatRoomId() {
            return chatRoomId;
        }

        public void setChatRoomId(String chatRoomId) {
            this.chatRoomId = chatRoomId;
        }
    }

    public String getTotalUrl() {
        return totalUrl;
    }

    public void setTotalUrl(String totalUrl) {
        this.totalUrl = totalUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The getter and setter drop the underscore of the field name, so only the field itself
     * matches the JSON key.
     */
    public int getPushType() {
        return push_type;
    }

    public void setPushType(int push_type) {
        this.push_type = push_type;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public AttachmentBean getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentBean attachment) {
        this.attachment = attachment;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }
}
