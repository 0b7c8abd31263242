/*
 * Holds the outcome of one match for the local player: own score, win and loss counts, the bonus
 * and experience added, the matched user, game identity, fee, win text and a nested GameBean. Gson
 * fills it, and it is passed on through a Parcel. The STATUS_ and SOURCE_ constants name int
 * codes, but no setter checks its argument against them. writeToParcel and the protected Parcel
 * constructor must mirror each other. The nested GamingUser and GameBean are parcelled as
 * Parcelables, so both types need a working CREATOR.
 */
package com.soltarix.mktv.game.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FightResultBean implements Parcelable {
    /**
     * Codes numbered 1 to 3. No int field here has an initializer, so a default-constructed bean
     * holds 0 in each, which equals SOURCE_NORMAL but none of the STATUS_ codes.
     */
    public static final int STATUS_WIN=1;
    public static final int STATUS_LOST=2;
    public static final int STATUS_DRAW=3;
    public static final int SOURCE_NORMAL=0;
    public static final int SOURCE_CONVERSATION=1;  //0正常，1会话

    private int           score;// 我的分数
    private int           result;
    private int           won;
    private int           lost;
    @SerializedName("add_bonus")
    private int           addBonus;// 奖励金币
    @SerializedName("add_experience")
    private int           addExperience;// 奖励经验
    /**
     * Nested object built by Gson from a JSON object. It may be null; writeParcelable and
     * readParcelable carry a null through as a marker.
     */
    private GamingUser    match;
    private int total;
    private int type;
    @SerializedName("pk_id")
    private int           pkId;// 比赛id
    private int screenDirection;// 屏幕方向 1:竖屏 2:横屏
    private int           gameId;// 游戏id
    private String gameName;// 游戏名
    private GameBean gameBean;
    @SerializedName("consecutive_wins")
    private int           consecutiveWins;// 连胜
    @SerializedName("win_text")
    private String        winText;
    private int           fee;// 消耗金币数
    @SerializedName("is_first")
    private int           isFirst;
    private int source;  //游戏来源：0正常  1会话界面


    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getWon() {
        return won;
    }

    public void setWon(int won) {
        this.won = won;
    }

    public int getLost() {
        return lost;
    }

    public void setLost(int lost) {
        this.lost = lost;
    }

    public int getAddBonus() {
        return addBonus;
    }

    public void setAddBonus(int addBonus) {
        this.addBonus = addBonus;
    }

    public int getAddExperience() {
        return addExperience;
    }

    public void setAddExperience(int addExperience) {
        this.addExperience = addExperience;
    }

    public GamingUser getMatch() {
        return match;
    }

    public void setMatch(GamingUser match) {
        this.match = match;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getScreenDirection() {
        return screenDirection;
    }

    public void setScreenDirection(int screenDirection) {
        this.screenDirection = screenDirection;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public GameBean getGameBean() {
        return gameBean;
    }

    public void setGameBean(GameBean gameBean) {
        this.gameBean = gameBean;
    }

    public int getConsecutiveWins() {
        return consecutiveWins;
    }

    public void setConsecutiveWins(int consecutiveWins) {
        this.consecutiveWins = consecutiveWins;
    }

    public String getWinText() {
        return winText;
    }

    public void setWinText(String winText) {
        this.winText = winText;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the declaration order: match comes first, and gameBean,
     * source and pkId come last. The Parcel constructor follows the same sequence. When adding a field,
     * keep both sides in step, most easily by appending at the end of each.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags value is handed on to both nested writeParcelable calls, so GamingUser and
        // GameBean write under the same context as this bean.
        dest.writeParcelable(this.match, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.total);
        dest.writeInt(this.score);
        dest.writeInt(this.result);
        dest.writeInt(this.won);
        dest.writeInt(this.lost);
        dest.writeInt(this.addBonus);
        dest.writeInt(this.addExperience);
        dest.writeInt(this.screenDirection);
        dest.writeInt(this.gameId);
        dest.writeString(this.gameName);
        dest.writeInt(this.consecutiveWins);
        dest.writeString(this.winText);
        dest.writeInt(this.fee);
        dest.writeInt(this.isFirst);
        dest.writeParcelable(this.gameBean, flags);
        dest.writeInt(this.source);
        dest.writeInt(this.pkId);
    }

    /**
     * No-arg constructor for beans built in code. Gson also uses a no-arg constructor when one
     * exists.
     */
    public FightResultBean() {
    }

    protected FightResultBean(Parcel in) {
        // Each nested object is read with its own class's loader, which readParcelable uses to
        // locate that class's CREATOR. A null that was written comes back as null.
        this.match = in.readParcelable(GamingUser.class.getClassLoader());
        this.type = in.readInt();
        this.total = in.readInt();
        this.score = in.readInt();
        this.result = in.readInt();
        this.won = in.readInt();
        this.lost = in.readInt();
        this.addBonus = in.readInt();
        this.addExperience = in.readInt();
        this.screenDirection = in.readInt();
        this.gameId = in.readInt();
        this.gameName = in.readString();
        this.consecutiveWins = in.readInt();
        this.winText = in.readString();
        this.fee = in.readInt();
        this.isFirst = in.readInt();
        this.gameBean = in.readParcelable(GameBean.class.getClassLoader());
        this.source=in.readInt();
        this.pkId = in.readInt();
    }

    /**
     * Parcel finds this static field by name when rebuilding the bean, including when it is nested
     * inside another Parcelable.
     */
    public static final Parcelable.Creator<FightResultBean> CREATOR = new Parcelable.Creator<FightResultBean>() {
        @Override
        public FightResultBean createFromParcel(Parcel source) {
            return new FightResultBean(source);
        }

        @Override
        public FightResultBean[] newArray(int size) {
            return new FightResultBean[size];
        }
    };
}
