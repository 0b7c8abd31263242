/*
 * Holds won, draw and lost counts, a win bonus, three cup counts and a win-rate string. Gson fills
 * these from JSON keys, and the class implements Parcelable so instances can pass between Android
 * components.
 */
package com.soltarix.mktv.usercentre.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatisticsBean implements Parcelable {
    private int won;
    private int draw;

    private int lost;

    @SerializedName("win_bonus")
    private int winBonus;

    @SerializedName("champions_cup")
    private int championsCup;

    @SerializedName("second_place_cup")
    private int secondPlaceCup;
    @SerializedName("third_place_cup")
    private int thirdPlaceCup;
    /**
     * The rate arrives as a string and is stored as given. Nothing here derives it from won, draw
     * and lost.
     */
    @SerializedName("win_rate")
    private String winRate;


    public int getWon() {
        return won;
    }

    public void setWon(int won) {
        this.won = won;
    }

    public int getDraw() {
        return draw;
    }

    public void setDraw(int draw) {
        this.draw = draw;
    }

    public int getLost() {
        return lost;
    }

    public void setLost(int lost) {
        this.lost = lost;
    }

    public int getWinBonus() {
        return winBonus;
    }

    public void setWinBonus(int winBonus) {
        this.winBonus = winBonus;
    }


    public int getChampionsCup() {
        return championsCup;
    }

    public void setChampionsCup(int championsCup) {
        this.championsCup = championsCup;
    }

    public int getSecondPlaceCup() {
        return secondPlaceCup;
    }

    public void setSecondPlaceCup(int secondPlaceCup) {
        this.secondPlaceCup = secondPlaceCup;
    }

    public int getThirdPlaceCup() {
        return thirdPlaceCup;
    }

    public void setThirdPlaceCup(int thirdPlaceCup) {
        this.thirdPlaceCup = thirdPlaceCup;
    }

    public String getWinRate() {
        return winRate;
    }

    public void setWinRate(String winRate) {
        this.winRate = winRate;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors; it holds only ints and one string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.won);
        dest.writeInt(this.draw);
        dest.writeInt(this.lost);
        dest.writeInt(this.winBonus);
        dest.writeInt(this.championsCup);
        dest.writeInt(this.secondPlaceCup);
        dest.writeInt(this.thirdPlaceCup);
        dest.writeString(this.winRate);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * one restores it for callers that create empty instances.
     */
    public StatisticsBean() {
    }

    protected StatisticsBean(Parcel in) {
        this.won = in.readInt();
        this.draw = in.readInt();
        this.lost = in.readInt();
        this.winBonus = in.readInt();
        this.championsCup = in.readInt();
        this.secondPlaceCup = in.readInt();
        this.thirdPlaceCup = in.readInt();
        this.winRate = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild instances from a parcel.
     * newArray lets it allocate typed arrays of them.
     */
    public static final Parcelable.Creator<StatisticsBean> CREATOR = new Parcelable.Creator<StatisticsBean>() {
        @Override
        public StatisticsBean createFromParcel(Parcel source) {
            return new StatisticsBean(source);
        }

        @Override
        public StatisticsBean[] newArray(int size) {
            return new StatisticsBean[size];
        }
    };
}
