/*
 * Realm-stored replay message: the sender's user id, an int time and a linked ReplayContent.
 */
package com.soltarix.mktv.play.model;

import io.realm.RealmObject;

/**
 * desc；单个直播间数据
 */

public class ReplayMessage extends RealmObject {

    private String userId;

    private int time;

    /**
     * Realm stores this as a link to a separate ReplayContent object, and the link is null until
     * one is set.
     */
    private ReplayContent content;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public ReplayContent getContent() {
        return content;
    }

    public void setContent(ReplayContent content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
