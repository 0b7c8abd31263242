/*
 * Carries a block of status, player-count and next-activity values. Gson fills it from the JSON
 * keys given in @SerializedName, and Android moves it between components through a Parcel. It is
 * also Serializable, which lets GameBean stay Serializable while it holds an Extra field.
 * writeToParcel and the Parcel constructor walk the seven fields in the same order, and nothing
 * else ties the two sides together. Parcel.readParcelable looks up CREATOR to rebuild it.
 */
package com.soltarix.mktv.game.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Extra implements Parcelable, Serializable {

    private int status;
    @SerializedName("playing_nums")
    private int playingNums;
    @SerializedName("next_activity_start_time")
    private String nextActivityStartTime;
    @SerializedName("next_activity_show_start_day")
    private String nextActivityShowStartDay;
    @SerializedName("next_activity_show_start_time")
    private String nextActivityShowStartTime;
    @SerializedName("next_activity_bonus")
    private int nextActivityBonus;
    @SerializedName("next_activity_show_bonus")
    private String nextActivityShowBonus;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlayingNums() {
        return playingNums;
    }

    public void setPlayingNums(int playingNums) {
        this.playingNums = playingNums;
    }

    public String getNextActivityStartTime() {
        return nextActivityStartTime;
    }

    public void setNextActivityStartTime(String nextActivityStartTime) {
        this.nextActivityStartTime = nextActivityStartTime;
    }

    public String getNextActivityShowStartDay() {
        return nextActivityShowStartDay;
    }

    public void setNextActivityShowStartDay(String nextActivityShowStartDay) {
        this.nextActivityShowStartDay = nextActivityShowStartDay;
    }

    public String getNextActivityShowStartTime() {
        return nextActivityShowStartTime;
    }

    public void setNextActivityShowStartTime(String nextActivityShowStartTime) {
        this.nextActivityShowStartTime = nextActivityShowStartTime;
    }

    public int getNextActivityBonus() {
        return nextActivityBonus;
    }

    public void setNextActivityBonus(int nextActivityBonus) {
        this.nextActivityBonus = nextActivityBonus;
    }

    public String getNextActivityShowBonus() {
        return nextActivityShowBonus;
    }

    public void setNextActivityShowBonus(String nextActivityShowBonus) {
        this.nextActivityShowBonus = nextActivityShowBonus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is two ints, three strings, one int, then one string. A null string
        // goes out as a null marker and comes back as null from readString.
        dest.writeInt(this.status);
        dest.writeInt(this.playingNums);
        dest.writeString(this.nextActivityStartTime);
        dest.writeString(this.nextActivityShowStartDay);
        dest.writeString(this.nextActivityShowStartTime);
        dest.writeInt(this.nextActivityBonus);
        dest.writeString(this.nextActivityShowBonus);
    }

    public Extra() {
    }

    /**
     * Must read the same types in the same order that writeToParcel wrote. Swapping two reads of
     * the same kind silently exchanges their values. A type mismatch shifts every later field.
     */
    protected Extra(Parcel in) {
        this.status = in.readInt();
        this.playingNums = in.readInt();
        this.nextActivityStartTime = in.readString();
        this.nextActivityShowStartDay = in.readString();
        this.nextActivityShowStartTime = in.readString();
        this.nextActivityBonus = in.readInt();
        this.nextActivityShowBonus = in.readString();
    }

    public static final Parcelable.Creator<Extra> CREATOR = new Parcelable.Creator<Extra>() {
        @Override
        public Extra createFromParcel(Parcel source) {
            return new Extra(source);
        }

        @Override
        public Extra[] newArray(int size) {
            return new Extra[size];
        }
    };
}
