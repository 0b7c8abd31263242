/*
 * Gson-mapped comment row used as a list item and as a Serializable payload. Its identifying
 * fields (uid, createTime, createTimeUsec) are what praise, delete and report calls send back to
 * the server. The parent_* fields describe the comment this one replies to. getItemType exposes
 * commentType so a multi-type adapter picks the layout. Java serialization of an instance also
 * serializes its Level, which must itself be Serializable or writeObject fails.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.home.model.Level;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评论bean
 */

public class CommentShortBean implements MultiItemEntity, Serializable {
    /**
     * Both constants equal 1, so a reply and plain content report the same item type. Any layout
     * registered for one of them also serves the other.
     */
    public static final int COMMENT_CONTENT = 1;
    public static final int COMMENT_REPLY = COMMENT_CONTENT;
    @SerializedName("short_video_id")
    private String shortVideoId;
    /**
     * Held as int here, while the comment calls in CommentModel take a long uid, so passing it
     * there widens it without loss.
     */
    private int uid;
    private String nick;
    private Level level;
    private String cover;
    private String content;
    /**
     * Zero or null in the parent_* fields when the JSON omits them, since the no-argument
     * constructor below leaves all fields at their defaults.
     */
    @SerializedName("parent_uid")
    private int parentUid;
    @SerializedName("parent_nick")
    private String parentNick;
    @SerializedName("parent_content")
    private String parentContent;
    @SerializedName("parent_create_time")
    private int parentCreateTime;
    @SerializedName("parent_create_time_usec")
    private int parentCreateTimeUsec;
    /**
     * Int flag received from the server as parent_deleted. Read it as a number; it is not a
     * boolean.
     */
    @SerializedName("parent_deleted")
    private int parentDeleted;
    @SerializedName("praise_num")
    private int praiseNum;
    @SerializedName("is_top")
    private int isTop;
    /**
     * createTime and createTimeUsec together identify this comment in praiseComment,
     * httpCommentDelete and httpCommentReport, which take them as longs.
     */
    @SerializedName("create_time")
    private int createTime;
    @SerializedName("create_time_usec")
    private int createTimeUsec;
    @SerializedName("comment_type")
    private int commentType;
    /**
     * Int flag mapped from is_praise, kept as received. The code never sets it after a praise
     * succeeds; any update is left to the caller.
     */
    @SerializedName("is_praise")
    private int isPraise;
    @SerializedName("anchor_id")
    private long anchorId;

    /**
     * Gson can build instances through this no-argument constructor, leaving any key absent from
     * the JSON at 0 or null.
     */
    public CommentShortBean() {

    }

    public String getShortVideoId() {
        return shortVideoId;
    }

    public void setShortVideoId(String shortVideoId) {
        this.shortVideoId = shortVideoId;
    }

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

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getParentUid() {
        return parentUid;
    }

    public void setParentUid(int parentUid) {
        this.parentUid = parentUid;
    }

    public String getParentNick() {
        return parentNick;
    }

    public void setParentNick(String parentNick) {
        this.parentNick = parentNick;
    }

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public int getParentCreateTime() {
        return parentCreateTime;
    }

    public void setParentCreateTime(int parentCreateTime) {
        this.parentCreateTime = parentCreateTime;
    }

    public int getParentCreateTimeUsec() {
        return parentCreateTimeUsec;
    }

    public void setParentCreateTimeUsec(int parentCreateTimeUsec) {
        this.parentCreateTimeUsec = parentCreateTimeUsec;
    }

    public int getParentDeleted() {
        return parentDeleted;
    }

    public void setParentDeleted(int parentDeleted) {
        this.parentDeleted = parentDeleted;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getCreateTimeUsec() {
        return createTimeUsec;
    }

    public void setCreateTimeUsec(int createTimeUsec) {
        this.createTimeUsec = createTimeUsec;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }


    /**
     * Returns commentType, so a multi-type adapter shows each comment with the layout registered
     * for its type.
     */
    @Override
    public int getItemType() {
        return commentType;
    }


    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }
}
