/*
 * Pairs a room id with an array of MemberChange entries and looks members up by user id.
 */
package com.soltarix.mktv.game.event;

import com.youme.voiceengine.MemberChange;

public class RoomMembers {
    private String roomId;
    private MemberChange[] members;

    public RoomMembers(String roomId, MemberChange[] members) {
        this.roomId = roomId;
        this.members = members;
    }

    public MemberChange[] getMembers() {
        return members;
    }

    /**
     * Linear scan returning the first non-null entry whose userID equals active_uid; null when
     * none matches, members is null, or active_uid is null.
     */
    public MemberChange findMember(String active_uid) {
        if (members != null) {
            for (MemberChange m : members) {
                if (m != null && m.userID.equals(active_uid)) {
                    return m;
                }
            }
        }
        return null;
    }
}
