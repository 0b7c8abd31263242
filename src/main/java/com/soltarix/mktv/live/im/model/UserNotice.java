package com.soltarix.mktv.live.im.model;

/**
 * A notice for the user (level up: types 100 and 101; a privilege: its type) that
 * UserNoticeManager shows at once or queues. key marks it as shown; queueState is 0 new,
 * 1 queued, 2 showing, 3 shown.
 */
public class UserNotice<T> {
    private int type;
    private String key;
    private int uid;
    private T data;
    private int queueState;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getQueueState() {
        return queueState;
    }

    public void setQueueState(int queueState) {
        this.queueState = queueState;
    }
}
