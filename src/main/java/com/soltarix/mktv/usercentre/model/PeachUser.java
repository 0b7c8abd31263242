/*
 * Gson bean for the user inside a PeachListBean row. All three fields map to JSON keys of the same
 * name, so the id must arrive under objectId, not object_id.
 */
package com.soltarix.mktv.usercentre.model;

import java.io.Serializable;

/**
 * The user shown in a peach ranking row.
 */
public class PeachUser implements Serializable {
    private String objectId;
    private String nickname;
    private String avatar;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
