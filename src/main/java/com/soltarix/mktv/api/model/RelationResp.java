package com.soltarix.mktv.api.model;

import java.io.Serializable;

/**
 * How the signed-in user relates to another: "1" when following them, "1" when friends.
 */
public class RelationResp implements Serializable {
    private String follower;
    private String friend;

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }
}
