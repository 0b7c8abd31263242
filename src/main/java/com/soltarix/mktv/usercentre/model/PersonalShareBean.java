/*
 * Gson bean for the data of a personal page share. Its fields keep the server's snake_case names,
 * so each JSON key maps to the field of the same name with no annotations, and the getters and
 * setters keep the underscores too.
 */
package com.soltarix.mktv.usercentre.model;

import java.io.Serializable;

/**
 * What a personal page share shows and sends: titles per platform, the user and the page address.
 */
public class PersonalShareBean implements Serializable {
    private int uid;
    private String nick;
    private String photo_url;
    /**
     * main_title, sub_title, weibo_title, share_title and page_title are separate texts, and
     * nothing here falls back from one to another when one is null.
     */
    private String main_title;
    private String sub_title;
    private String weibo_title;
    private String share_title;
    private String page_title;
    /**
     * The address the share points to, or null if the server leaves it out.
     */
    private String personal_h5_url;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public String getMain_title() {
        return main_title;
    }

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getWeibo_title() {
        return weibo_title;
    }

    public void setWeibo_title(String weibo_title) {
        this.weibo_title = weibo_title;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public String getPersonal_h5_url() {
        return personal_h5_url;
    }

    public void setPersonal_h5_url(String personal_h5_url) {
        this.personal_h5_url = personal_h5_url;
    }
}
