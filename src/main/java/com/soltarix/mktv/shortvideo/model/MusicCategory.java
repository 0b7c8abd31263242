/*
 * A plain Serializable record of id, name and priority. MusicListFragment reads it from its
 * arguments under "music_category", and MusicPagerAdapter uses its name as a tab title.
 */
package com.soltarix.mktv.shortvideo.model;

import java.io.Serializable;

/**
 * One tab of the music library. Id -1 is the local category that MusicLibraryActivity appends.
 */
public class MusicCategory implements Serializable {
    private int category_id;
    private String category_name;
    private int priority;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
