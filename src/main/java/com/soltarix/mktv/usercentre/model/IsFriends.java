/*
 * Gson model of the "is_friends" integer, with constants naming the values 0, 1 and 2: not a
 * friend, friend, and awaiting confirmation.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;

/*
 {
 "is_friends":1
 }
 */
public class IsFriends {
    @SerializedName("is_friends")
    private int isFriends;
    public final static int NOT_A_FRIEND = 0,//不是朋友
            IS_A_FRIEND = 1,//是朋友
            TO_BE_A_FRIEND = 2;//待成为朋友（待确认）

    public int getIsFriends() {
        return isFriends;
    }

    public void setIsFriends(int isFriends) {
        this.isFriends = isFriends;
    }

}
