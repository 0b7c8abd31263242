/*
 * Plain holder for the result of opening a red packet. Each of its four fields has a getter and a
 * setter with no checks, so unset numbers read as 0 and unset strings as null. It is Serializable,
 * so a whole instance can be written out and passed on.
 */
package com.soltarix.mktv.common.hongbao.model;

import java.io.Serializable;

/**
 * What opening a red packet gave: type 1 money, 2 diamonds; item_count of them; and who sent it.
 */
public class HongbaoOpenBean implements Serializable {
    private int type;
    private int item_count;
    private String nick;
    private String photo_url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItem_count() {
        return item_count;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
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
