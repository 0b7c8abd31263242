/*
 * Holds a player's rank, star and rank name, and implements Parcelable so it can be written to and
 * rebuilt from a Parcel.
 */
package com.soltarix.mktv.game.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player's grade in a game: rank (1 to 21), the stars within that rank and the rank's name.
 * The game-over item picks the game_rank_<rank>_<star> icon from it.
 */
public class GameRank implements Parcelable {

    private int rank;
    private int star;
    private String rank_name;

    public GameRank() {
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getRank_name() {
        return rank_name;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: rank, star, then rank_name.
     * Changing one order without the other mixes the values up.
     */
    protected GameRank(Parcel in) {
        rank = in.readInt();
        star = in.readInt();
        rank_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeInt(star);
        dest.writeString(rank_name);
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a parcel, so it
     * must stay public static and keep that name.
     */
    public static final Creator<GameRank> CREATOR = new Creator<GameRank>() {
        @Override
        public GameRank createFromParcel(Parcel in) {
            return new GameRank(in);
        }

        @Override
        public GameRank[] newArray(int size) {
            return new GameRank[size];
        }
    };
}
