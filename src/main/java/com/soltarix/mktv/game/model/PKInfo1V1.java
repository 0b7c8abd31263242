/*
 * Data holder for a one-on-one PK. On top of PKInformation it adds a stage number, two GamingUser
 * references, an int flag and a seat snapshot, all set and read through plain accessors.
 */
package com.soltarix.mktv.game.model;

public class PKInfo1V1 extends PKInformation {
    private int stage;
    private GamingUser pk_user;
    private GamingUser own;
    private int isMall;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) { this.stage = stage; }

    public GamingUser getPk_user() { return pk_user; }

    public void setPk_user(GamingUser pk_user) {
        this.pk_user = pk_user;
    }

    public GamingUser getOwn() {
        return own;
    }

    public void setOwn(GamingUser own) {
        this.own = own;
    }

    public int getIsMall() {
        return isMall;
    }

    public void setIsMall(int isMall) {
        this.isMall = isMall;
    }

    /**
     * Uses the same SeatsBean type that RoomChangeMsg deserializes, so a room change's seats can
     * be stored here as is.
     */
    private RoomChangeMsg.SeatsBean seats;

    public RoomChangeMsg.SeatsBean getSeats() {
        return seats;
    }

    public void setSeats(RoomChangeMsg.SeatsBean seatsBean) {
        seats = seatsBean;
    }
}
