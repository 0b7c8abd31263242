/*
 * A Gson-mapped record. The fields marked SerializedName bind the server's snake_case keys, and
 * the other fields bind by their own names. Being Serializable lets it be put into a Bundle or
 * Intent.
 */
package com.soltarix.mktv.shortvideo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One piece of music in the library; duration is in seconds. playing and download are the list's
 * own state (which row plays, which was downloaded), not server data.
 */
public class MusicBean implements Serializable {
    @SerializedName("music_id")
    private int musicId;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("music_name")
    private String musicName;
    private String singer;
    private String cover;
    /**
     * Counted in whole seconds; for local files MusicListFragment estimates it from the file size.
     */
    private int duration;
    @SerializedName("music_url")
    private String musicUrl;
    /**
     * transient keeps these two flags out of Java serialization and, since Gson skips transient
     * fields by default, out of JSON parsing; a serialized copy comes back with both set to false.
     */
    private transient boolean playing;
    private transient boolean download;

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
