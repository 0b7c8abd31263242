/*
 * Realm object for one stored message: an int time, a linked MessageContent and a user id.
 */
package com.soltarix.mktv.play.model;

import io.realm.RealmObject;

public class NewReplayMessage extends RealmObject {

    private int time;
    private MessageContent content;
    /**
     * The field keeps the name user_id, which Realm uses for the stored column, while its
     * accessors are getUserId and setUserId.
     */
    private int user_id;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public int getUserId() {
        return user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }
}
