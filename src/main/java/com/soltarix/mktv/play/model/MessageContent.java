/*
 * Realm object pairing an int type with a linked UserInfo record, referenced from
 * NewReplayMessage.
 */
package com.soltarix.mktv.play.model;

import io.realm.RealmObject;

public class MessageContent extends RealmObject {

    private UserInfo data;
    private int type;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
