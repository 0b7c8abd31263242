/*
 * Implements Serializable, as the nested UserBean does, so a comment and its author can go whole
 * into an Intent or Bundle. parentComment is itself a CommentModel, so a reply links back to the
 * comment it answers by holding that object.
 */
package com.soltarix.mktv.play.model;

import java.io.Serializable;

/**
 * One comment under a video: its author, text, time (seconds), likes, the comment it answers, and
 * whether it was deleted.
 */
public class CommentModel implements Serializable {
    private int commentId;
    private String streamId;
    private String content;
    /** Seconds since the epoch. */
    private int createTime;
    /**
     * setHasLike does not touch likeCount, so code that toggles a like must update both fields.
     */
    private int likeCount;
    /** 1 when the current user likes it. */
    private int hasLike;
    /** Above 0 once the comment was deleted. */
    private int deleted;
    private UserBean user;
    /**
     * Serialized along with this comment, so a reply carries its parent's whole object, including
     * that parent's own parent.
     */
    private CommentModel parentComment;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public CommentModel getParentComment() {
        return parentComment;
    }

    public void setParentComment(CommentModel parentComment) {
        this.parentComment = parentComment;
    }

    /**
     * Must stay Serializable, because CommentModel writes its user field when it is serialized,
     * and a non-serializable user would make that write fail.
     */
    public static class UserBean implements Serializable {
        private int uid;
        private String nick;
        private String photoUrl;
        /** 1 male, else female. */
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
}
