/*
 * Carries one comment record as a Serializable bean. It holds the commenter's uid, level, nick and
 * cover, the comment text, a creation time split into create_time and create_time_usec, and the
 * short video it refers to with that video's type, cover and anchor id. Every member is a plain
 * getter or setter with no checks. readStatus is read through getReadStatus rather than an
 * is-prefixed getter.
 */
package com.soltarix.mktv.news.model;

import com.soltarix.mktv.home.model.Level;

import java.io.Serializable;

public class NewsCommentBean implements Serializable {

    /**
     * Values for video_type: VIDEO_NORMAL is 0 and VIDEO_INTERACTION is 1. setVideo_type does not
     * restrict the field to them, and an unset field reads 0.
     */
    public static final int VIDEO_NORMAL = 0;
    public static final int VIDEO_INTERACTION = 1;

    /**
     * video_type : 0-普通 ；1-互动
     */

    private int uid;
    /**
     * level is an object reference and stays null until setLevel or deserialization fills it.
     */
    private Level level;
    private String nick;
    private String cover;
    private String content;
    /**
     * create_time and create_time_usec are two int parts of one time stamp.
     * NewsCommentResult.LatestReadData uses the same pair of names, so a comment can be compared
     * with that marker part by part.
     */
    private int create_time;
    private int create_time_usec;
    private int video_type;
    private String short_video_id;
    private String short_video_cover;
    private int anchor_id;
    private int comment_type;
    private boolean readStatus;

    public String getShort_video_id() {
        return short_video_id;
    }

    public void setShort_video_id(String short_video_id) {
        this.short_video_id = short_video_id;
    }

    public String getShort_video_cover() {
        return short_video_cover;
    }

    public void setShort_video_cover(String short_video_cover) {
        this.short_video_cover = short_video_cover;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public int getVideo_type() {
        return video_type;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getCreate_time_usec() {
        return create_time_usec;
    }

    public void setCreate_time_usec(int create_time_usec) {
        this.create_time_usec = create_time_usec;
    }

    public int getComment_type() {
        return comment_type;
    }

    public void setComment_type(int comment_type) {
        this.comment_type = comment_type;
    }

    public boolean getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean read){
        this.readStatus = read;
    }
}
