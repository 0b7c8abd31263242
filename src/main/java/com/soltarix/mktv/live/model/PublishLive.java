/*
 * Describes a published live stream: Gson maps the snake_case JSON keys onto the fields. equals
 * and hashCode treat two instances as equal when this object's stream and chat room ids are
 * non-empty and match the other's.
 */
package com.soltarix.mktv.live.model;

import android.text.TextUtils;

import com.soltarix.mktv.home.model.GameItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PublishLive implements Serializable{

    @SerializedName("stream_id")
    private String streamId;
    @SerializedName("chatroom_id")
    private String chatroomId;

    @SerializedName("peach_number")
    private long peachNumber;

    private String cover;
    @SerializedName("create_time")
    private int createTime;
    @SerializedName("charm_value")
    private String charmValue;

    @SerializedName("game_list")
    private List<GameItem> gameList;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public long getPeachNumber() {
        return peachNumber;
    }

    public void setPeachNumber(long peachNumber) {
        this.peachNumber = peachNumber;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(String charmValue) {
        this.charmValue = charmValue;
    }

    public List<GameItem> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameItem> gameList) {
        this.gameList = gameList;
    }

    @Override
    public boolean equals(Object obj) {
        // Starting from identity means an instance always equals itself, even when its ids are
        // empty and the id comparison below is skipped.
        boolean equal = obj == this;
        // An argument that is not a PublishLive, including null, skips this block and yields
        // false.
        if (obj instanceof PublishLive) {
            PublishLive publishLive = (PublishLive) obj;
            // When this object's streamId or chatroomId is null or empty the result is false for
            // every argument other than this object itself.
            if (!TextUtils.isEmpty(streamId) && !TextUtils.isEmpty(chatroomId)) {
                // Example: ids "a" and "b" on both sides give true. The argument's ids may be
                // null, because equals on a non-null String returns false for null.
                equal = (streamId.equals(publishLive.getStreamId()) && chatroomId.equals(publishLive.getChatroomId()));
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Null ids contribute 0. For example, ids "a" and "b" give 31 * 97 + 98 = 3105, and
        // instances that equals matches on both ids share that hash.
        int result = streamId != null ? streamId.hashCode() : 0;
        return 31 * result + (chatroomId != null ? chatroomId.hashCode() : 0);
    }


}
