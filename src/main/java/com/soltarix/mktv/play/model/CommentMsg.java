/*
 * Gson model for a comment notification on a stream, holding the comment id and liking user, plus
 * two unannotated fields, receiveTime and msgType.
 */
package com.soltarix.mktv.play.model;

import com.google.gson.annotations.SerializedName;

public class CommentMsg {

    /**
     * Constants 0 and 1 for two message kinds; setMsgType accepts any int without checking against
     * them.
     */
    public static final int TYPE_LIKE = 0;
    public static final int TYPE_REPLY = 1;



    @SerializedName("stream_id")
    private String streamId;
    @SerializedName("comment_id")
    private int commentId;
    /**
     * The like_user object is parsed into MKCommentMsg.UserBean, so it uses that class's uid,
     * nick, photo_url and sex keys.
     */
    @SerializedName("like_user")
    private MKCommentMsg.UserBean userBean;
    private long receiveTime;
    private int msgType;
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

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public MKCommentMsg.UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(MKCommentMsg.UserBean userBean) {
        this.userBean = userBean;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }
}
