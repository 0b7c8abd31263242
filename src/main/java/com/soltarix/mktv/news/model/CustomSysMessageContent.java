package com.soltarix.mktv.news.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The payload of a custom system message (站内信): its type (2000 a friend request, 2001 and 2003
 * pointing at a video), the text and attachment it carries, and, once read from the IM store, the
 * message id and sent time that NewsDetailActivity copies onto it.
 */
public class CustomSysMessageContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type; // 消息类型
    private DataBean data; // 消息内容
    private transient int messageId; // IM 消息id
    private transient long sentTime; // 发送时间（毫秒）

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The attachment inside data, or null when there is no data.
     */
    public AttachmentBean getAttachData() {
        return data != null ? data.getAttachment() : null;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title; // 标题
        private String text; // 富文本内容
        private String content; // 纯文本内容
        @SerializedName("attachment_type")
        private int attachmentType; // 附件类型
        private AttachmentBean attachment; // 附件

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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
    }

    public static class AttachmentBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private int uid; // 相关用户id
        private String nick; // 相关用户昵称
        @SerializedName("stream_id")
        private String streamId; // 直播或视频id
        private String url; // 跳转地址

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

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
