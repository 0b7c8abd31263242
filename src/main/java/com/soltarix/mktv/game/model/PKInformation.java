package com.soltarix.mktv.game.model;

/**
 * What every PK match carries, whatever its kind: the game, the pk and fight ids, the room, the
 * token for the game server and its address (the msg_data keys of a matched-game message).
 */
public class PKInformation {
    private int game_id;
    private int pk_id;
    private int fight_id;
    private String room_id;
    private String game_token;
    private String trans_addr;

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public int getFight_id() {
        return fight_id;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getGame_token() {
        return game_token;
    }

    public void setGame_token(String game_token) {
        this.game_token = game_token;
    }

    public String getTrans_addr() {
        return trans_addr;
    }

    public void setTrans_addr(String trans_addr) {
        this.trans_addr = trans_addr;
    }
}
