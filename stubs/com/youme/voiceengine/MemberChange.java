// Stand-in for the YouMe voice engine SDK (com.youme.voiceengine): one member who joined or left
// a channel.
package com.youme.voiceengine;

public class MemberChange {
    public String userID;
    public boolean isJoin;

    public MemberChange() {
    }

    public MemberChange(String userID, boolean isJoin) {
        this.userID = userID;
        this.isJoin = isJoin;
    }
}
