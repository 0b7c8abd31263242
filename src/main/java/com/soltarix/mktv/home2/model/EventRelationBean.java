package com.soltarix.mktv.home2.model;

/**
 * Posted on the event bus when the follow relation to a user changes: the user's id and the new
 * relation status (1 and 3 mean followed).
 */
public class EventRelationBean {

    private int uid;
    private int relation;

    public EventRelationBean(int uid, int relation) {
        this.uid = uid;
        this.relation = relation;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
