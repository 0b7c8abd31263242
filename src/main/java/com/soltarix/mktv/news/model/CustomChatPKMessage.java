/*
 * Holds the data of one PK game chat message as a Serializable bean: the user id and nick name,
 * the game's id, name, icon, room, addresses and download fields, a state code and two message
 * ids. The static obtain factory is the entry point for a new message. It fills the six given
 * values, resets the rest, and gives a senderMsgId only to waiting messages. Every other member is
 * a plain getter or setter with no checks, so code holding the object can change any field in any
 * order.
 */
package com.soltarix.mktv.news.model;

import java.io.Serializable;

public class CustomChatPKMessage implements Serializable {
    /**
     * State codes kept in state, running from 0 to 6. Nothing in this class checks that state
     * holds one of them, so setState accepts any int.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_ACCEPT = 1;//接受
    public static final int STATE_REFUSED = 2;//拒绝

    public static final int STATE_INVALID = 3;
    public static final int STATE_WIN = 4;
    public static final int STATE_LOST = 5;
    public static final int STATE_DRAW = 6;

    /**
     * String fields start as "" rather than null, so a bean built by the no-argument constructor
     * returns empty strings. A setter given null stores null.
     */
    private String userId = "";
    private String nickName = "";
    private String gameId = "";
    private String gameName = "";
    private String gameIcon = "";
    private int state = 0;

    private String targetMsgId = "";
    private String game_roomId = "";
    private String gameAddr = "";
    private String gameUrl = "";
    private int gameForm = 0;
    private int timeout = 0;
    /**
     * gameType has no initializer, so it starts at 0 like the other int fields except type.
     */
    private int gameType;//游戏类型
    private String senderMsgId = "";
    private String zipUrl = "";
    private String fileMd5 = "";


    /**
     * A fixed serialVersionUID lets Java serialization read a stream whose class has compatible
     * changes, instead of failing on a mismatch of computed ids.
     */
    private static final long serialVersionUID = 622690029437840596L;
    /**
     * type starts at 4000 and obtain leaves it there; only setType changes it.
     */
    private int type = 4000;

    private boolean isTemporary = false;


    public CustomChatPKMessage() {
    }

    /**
     * Arguments are stored as given, nulls included. Every other string is set to "", and
     * gameForm, timeout and gameType to 0, matching the field defaults, while type and isTemporary
     * keep 4000 and false.
     */
    public static CustomChatPKMessage obtain(String gameId, String userId, String nickName, String gameName, String icon, int state) {
        CustomChatPKMessage m = new CustomChatPKMessage();
        m.setUserId(userId);
        m.setNickName(nickName);
        m.setGameId(gameId);
        m.setGameName(gameName);
        m.setGameIcon(icon);
        m.setState(state);
        m.setTargetMsgId("");
        m.setGame_roomId("");
        m.setGameAddr("");
        m.setGameUrl("");
        m.setGameForm(0);
        m.setTimeout(0);
        m.setZipUrl("");
        m.setFileMd5("");
        m.setGameType(0);
        // Only a waiting invitation gets a senderMsgId: gameId followed by
        // current millis, so "g7" at 1500000000000 gives "g71500000000000". Two calls with the
        // same gameId in the same millisecond produce equal ids. Other states keep "".
        if (state == STATE_WAITING) {
            m.setSenderMsgId(gameId + System.currentTimeMillis());
        }

        return m;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getTargetMsgId() {
        return targetMsgId;
    }

    public void setTargetMsgId(String targetMsgId) {
        this.targetMsgId = targetMsgId;
    }

    public String getGame_roomId() {
        return game_roomId;
    }

    public void setGame_roomId(String game_roomId) {
        this.game_roomId = game_roomId;
    }

    public String getGameAddr() {
        return gameAddr;
    }

    public void setGameAddr(String gameAddr) {
        this.gameAddr = gameAddr;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public int getGameForm() {
        return gameForm;
    }

    public void setGameForm(int gameForm) {
        this.gameForm = gameForm;
    }

    public String getSenderMsgId() {
        return senderMsgId;
    }

    public void setSenderMsgId(String senderMsgId) {
        this.senderMsgId = senderMsgId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public boolean isTemporary() {
        return isTemporary;
    }

    public void setTemporary(boolean temporary) {
        isTemporary = temporary;
    }
}
