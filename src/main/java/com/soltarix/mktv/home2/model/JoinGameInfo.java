/*
 * Carries room and recommended-game details between Android components as a Parcelable, with Gson
 * names for the fields that come from JSON. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, addr, roomId, gameId, gameMsgId, source and then gameInfo;
 * changing one without the other misreads every later field. TYPE_CONVERSATION and TYPE_GAME_GUIDE
 * are the declared data-type constants, and nothing in this class compares a field against them.
 */
package com.soltarix.mktv.home2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.soltarix.mktv.game.model.GameBean;
import com.google.gson.annotations.SerializedName;

public class JoinGameInfo implements Parcelable {

    private String addr; //地址信息
    @SerializedName("room_id")
    private String roomId; // 房间id
    @SerializedName("game_id")
    private int gameId; // 推荐游戏id
    @SerializedName("game_info")
    private GameBean gameInfo; // 推荐游戏信息
    /**
     * Starts as an empty string rather than null, but a null set later is written and read back as
     * null.
     */
    private String gameMsgId = ""; // 推荐游戏消息id
    private int source; // 来源

    //数据类型
    public static final int TYPE_CONVERSATION = 1; // 普通聊天
    public static final int TYPE_GAME_GUIDE = 2; // 游戏推送消息

    public JoinGameInfo() {
    }


    /**
     * Reads in exactly the order writeToParcel writes. gameInfo comes last and uses GameBean's
     * class loader so the nested Parcelable can be rebuilt.
     */
    protected JoinGameInfo(Parcel in) {
        this.addr = in.readString();
        this.roomId = in.readString();
        this.gameId = in.readInt();
        this.gameMsgId = in.readString();
        this.source = in.readInt();
        this.gameInfo = in.readParcelable(GameBean.class.getClassLoader());
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public GameBean getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameBean gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getGameMsgId() {
        return gameMsgId;
    }

    public void setGameMsgId(String gameMsgId) {
        this.gameMsgId = gameMsgId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addr);
        dest.writeString(this.roomId);
        dest.writeInt(this.gameId);
        dest.writeString(this.gameMsgId);
        dest.writeInt(this.source);
        dest.writeParcelable(this.gameInfo, flags);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<JoinGameInfo> CREATOR = new Parcelable.Creator<JoinGameInfo>() {
        @Override
        public JoinGameInfo createFromParcel(Parcel source) {
            return new JoinGameInfo(source);
        }

        @Override
        public JoinGameInfo[] newArray(int size) {
            return new JoinGameInfo[size];
        }
    };
}
