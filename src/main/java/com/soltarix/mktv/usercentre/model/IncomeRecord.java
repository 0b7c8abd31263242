/*
 * Holds one income entry (the video it came from, a title and an integer amount) and builds
 * instances from JSON with Gson, either as a single object or as an ArrayList.
 */
package com.soltarix.mktv.usercentre.model;

import com.soltarix.mktv.play.model.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class IncomeRecord {
    private Video video;
    private String videoTitle;
    private int amount;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public static IncomeRecord fromJson(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, IncomeRecord.class);
    }

    public static ArrayList<IncomeRecord> fromJsonList(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the ArrayList<IncomeRecord> element type at
        // runtime, so Gson builds IncomeRecord elements rather than generic maps.
        return gson.fromJson(json, new TypeToken<ArrayList<IncomeRecord>>() {
        }.getType());
    }
}
