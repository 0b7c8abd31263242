/*
 * Carries a room change: a sequence number, a room id and a four-seat snapshot whose JSON keys 1
 * to 4 map to seats A to D. The seats are mirrored into an ordered list that is built on first use
 * and refreshed from seats on later reads. markUsersRelation walks that list to tag each seated
 * GamingUser as self, mate or opponent.
 */
package com.soltarix.mktv.game.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RoomChangeMsg {
    private int seq;
    @SerializedName("room_id")
    private String roomId;
    private SeatsBean seats;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public SeatsBean getSeats() {
        return seats;
    }

    /**
     * Fills seatList only while it is still empty. A list that is already filled keeps its old
     * entries until getSeatList or markUsersRelation refreshes it.
     */
    public void setSeats(SeatsBean seats) {
        this.seats = seats;
        if (seatList.size() == 0) {
            generateSeatList();
        }
    }

    /**
     * Each call copies the four seats into the list again, so the result matches the current
     * seats; empty seats appear as null entries.
     */
    public List<GamingUser> getSeatList() {
        if (seatList.size() == 0) {
            generateSeatList();
        } else {
            updateSeatList();
        }
        return seatList;
    }

    public void setSeatList(List<GamingUser> seatList) {
        this.seatList = seatList;
    }

    /**
     * Once generated, holds exactly four entries, seats A to D in order; a null entry is an empty
     * seat.
     */
    private List<GamingUser> seatList = new ArrayList<>(4);


    public static class SeatsBean {
        @SerializedName("1")
        private GamingUser SeatA;
        @SerializedName("2")
        private GamingUser SeatB;
        @SerializedName("3")
        private GamingUser SeatC;
        @SerializedName("4")
        private GamingUser SeatD;

        public GamingUser getSeatA() {
            return SeatA;
        }

        public void setSeatA(GamingUser SeatA) {
            this.SeatA = SeatA;
        }

        public GamingUser getSeatB() {
            return SeatB;
        }

        public void setSeatB(GamingUser SeatB) {
            this.SeatB = SeatB;
        }

        public GamingUser getSeatC() {
            return SeatC;
        }

        public void setSeatC(GamingUser SeatC) {
            this.SeatC = SeatC;
        }

        public GamingUser getSeatD() {
            return SeatD;
        }

        public void setSeatD(GamingUser SeatD) {
            this.SeatD = SeatD;
        }
    }

    /**
     * Inserts at positions 0 to 3 in turn, so it is meant for an empty list; on a filled list the
     * old entries would shift instead of being replaced.
     */
    private void generateSeatList() {
        seatList.add(0, seats.getSeatA());
        seatList.add(1, seats.getSeatB());
        seatList.add(2, seats.getSeatC());
        seatList.add(3, seats.getSeatD());
    }

    /**
     * Needs the four slots that generateSeatList creates; set on a shorter list throws
     * IndexOutOfBoundsException.
     */
    private void updateSeatList() {
        seatList.set(0, seats.getSeatA());
        seatList.set(1, seats.getSeatB());
        seatList.set(2, seats.getSeatC());
        seatList.set(3, seats.getSeatD());
    }

    //mark the user with this uid as self, the paired seat as mate, others as opponents
    public void markUsersRelation(int uid) {
        if (seatList.size() == 0) {
            generateSeatList();
        } else {
            updateSeatList();
        }

        // Index of the seat holding uid, or -1 if there is none. With duplicate uids every match
        // is marked self, but the last one decides the mate.
        int index = -1;
        for (int i = 0; i < 4; i++) {
            GamingUser user = seatList.get(i);
            if (user != null) {
                if (user.getUid() == uid) {
                    user.setIs_self(GamingUser.SYMBOL_SELF);
                    index = i;
                } else {
                    user.setIs_self(GamingUser.SYMBOL_OPPONENT);
                }
            }
        }

        // Seats pair as 0 with 1 and 2 with 3. Example: uid in index 2 makes index 3 the mate,
        // overwriting the opponent mark set above. An index of -1 matches no case, so no mate is
        // set.
        GamingUser mate = null;
        switch (index) {
            case 0:
                mate = seatList.get(1);
                break;
            case 1:
                mate = seatList.get(0);
                break;
            case 2:
                mate = seatList.get(3);
                break;
            case 3:
                mate = seatList.get(2);
                break;
        }

        if (mate != null) {
            mate.setIs_self(GamingUser.SYMBOL_MATE);
        }

    }
}
