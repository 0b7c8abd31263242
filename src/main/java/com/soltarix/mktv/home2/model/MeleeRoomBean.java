package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.game.model.GameBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One melee (乱斗) room of the home melee list: entry fee, seats taken and total, the game it
 * plays and the bonus table. Rows are matched by room id.
 */
public class MeleeRoomBean {

    @SerializedName("room_id")
    private String roomId; // 房间id
    private int fee; // 报名费（金币）
    private int players; // 已报名人数
    @SerializedName("total_players")
    private int totalPlayers; // 房间总人数
    @SerializedName("game_info")
    private GameBean gameInfo; // 游戏信息
    private List<Integer> bonus; // 奖励

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getPlayers() {
        return players;
    }

    public void setPlayers(int players) {
        this.players = players;
    }

    public int getTotalPlayers() {
        return totalPlayers;
    }

    public void setTotalPlayers(int totalPlayers) {
        this.totalPlayers = totalPlayers;
    }

    public GameBean getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameBean gameInfo) {
        this.gameInfo = gameInfo;
    }

    public List<Integer> getBonus() {
        return bonus;
    }

    public void setBonus(List<Integer> bonus) {
        this.bonus = bonus;
    }
}
