package com.soltarix.mktv.common.hongbao.model;

import java.io.Serializable;

/**
 * A red packet just sent into the room: its id (to open it) and who sent it.
 */
public class HongbaoSendBean implements Serializable {
    private String id;
    private String nick;
    private String photo_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
