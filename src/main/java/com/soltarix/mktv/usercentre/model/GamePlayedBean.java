/*
 * Gson bean for a titled list of GameBean rows. list is null when the JSON lacks it, and the
 * getter returns the stored list itself rather than a copy.
 */
package com.soltarix.mktv.usercentre.model;

import java.io.Serializable;
import java.util.List;

/**
 * The games a user played lately, under a title.
 */
public class GamePlayedBean implements Serializable {
    private String title;
    private List<GameBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GameBean> getList() {
        return list;
    }

    public void setList(List<GameBean> list) {
        this.list = list;
    }
}
