package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A message of the game socket: its type and the payload, read as T.
 */
public class SocketMsgData<T> implements Serializable {
    @SerializedName(value = "type", alternate = {"msg_type"})
    private String type;
    @SerializedName(value = "data", alternate = {"msg_data"})
    private T msgData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getMsgData() {
        return msgData;
    }

    public void setMsgData(T msgData) {
        this.msgData = msgData;
    }
}
