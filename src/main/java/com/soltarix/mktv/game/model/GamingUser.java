/*
 * Models one player in a game room: profile data, game state, seat number, score and the player's
 * relation to the local user. Instances come from fromJson, appear as seat entries in
 * RoomChangeMsg, or are restored from a Parcel. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order. RoomChangeMsg.markUsersRelation rewrites is_self on
 * these shared instances to mark each player as self, mate or opponent.
 */
package com.soltarix.mktv.game.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class GamingUser implements Parcelable {
    //用户状态
    public static final int STATE_NORMAL = 0;
    public static final int STATE_GAMING = 1;//游戏中
    public static final int STATE_WIN = 2;//获胜
    public static final int STATE_OUT_OF_GAME = 3;//淘汰

    /**
     * Values stored in is_self; RoomChangeMsg.markUsersRelation assigns all three.
     */
    public static final int SYMBOL_SELF = 1;//当前用户与其他玩家的相对关系
    public static final int SYMBOL_MATE = 2;
    public static final int SYMBOL_OPPONENT = 3;

    /**
     * Outcome codes; nothing in this class reads or writes them.
     */
    public static final int STATUS_WIN = 1;
    public static final int STATUS_LOST = 2;
    public static final int STATUS_DRAW = 3;


    private int uid;
    private String nick;
    private int sex;
    private String photo_url;
    private int level;
    private int status;
    private int is_robot;
    //use to check if user is leaving room
    private boolean left = false;

    public int getAdd_bonus() {
        return add_bonus;
    }

    public void setAdd_bonus(int add_bonus) {
        this.add_bonus = add_bonus;
    }

    private int add_bonus;
    public String getBirth_day() {
        return birth_day;
    }

    public void setBirth_day(String birth_day) {
        this.birth_day = birth_day;
    }
    private String birth_day;
    private String location;

    public int getIs_self() {
        return is_self;
    }

    public void setIs_self(int is_self) {
        this.is_self = is_self;
    }

    /**
     * Defaults to SYMBOL_SELF, and fromJson leaves it there, so a freshly parsed user counts as
     * self until markUsersRelation reassigns it.
     */
    private int is_self = SYMBOL_SELF;

    public int getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(int seat_num) {
        this.seat_num = seat_num;
    }

    private int seat_num;
    public GameRank getRank() {
        return rank;
    }

    public void setRank(GameRank rank) {
        this.rank = rank;
    }

    private GameRank rank;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private int score;

    public int getIs_robot() {
        return is_robot;
    }

    public void setIs_robot(int is_robot) {
        this.is_robot = is_robot;
    }

    public GamingUser() {
    }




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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }



    public String getLocation() {
        // Falls back to the fixed string 中国 when location is null or empty. fromJson stores an
        // empty string when the key is absent, so such users also get the fallback.
        return TextUtils.isEmpty(location)?"中国":location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads fields back one for one in this order, so adding or reordering
     * a field means changing both. left is not written, so a restored user has left false. A null
     * rank is written as a null marker and comes back as null.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(uid);
        out.writeString(nick);
        out.writeInt(sex);
        out.writeString(photo_url);
        out.writeInt(level);
        out.writeInt(status);
        out.writeInt(is_robot);
        out.writeString(birth_day);
        out.writeString(location);
        out.writeInt(is_self);
        out.writeInt(seat_num);
        out.writeInt(score);
        out.writeInt(add_bonus);
        out.writeParcelable(rank,i);
    }

    public static final Creator<GamingUser> CREATOR
            = new Creator<GamingUser>() {
        public GamingUser createFromParcel(Parcel in) {
            return new GamingUser(in);
        }

        public GamingUser[] newArray(int size) {
            return new GamingUser[size];
        }
    };

    /**
     * Mirrors writeToParcel exactly; reading one field out of order shifts every value after it.
     */
    protected GamingUser(Parcel in) {
        uid = in.readInt();
        nick = in.readString();
        sex = in.readInt();
        photo_url = in.readString();
        level = in.readInt();
        status = in.readInt();
        is_robot = in.readInt();
        birth_day = in.readString();
        location = in.readString();
        is_self = in.readInt();
        seat_num = in.readInt();
        score = in.readInt();
        add_bonus = in.readInt();
        rank = in.readParcelable(GameRank.class.getClassLoader());
    }

    /**
     * Returns null when the object is null or has no uid key. Only eight fields are read, through
     * opt accessors, so absent strings become empty and absent ints become 0. Seat, score, bonus,
     * robot flag and rank keep their defaults. Example: {"uid":7} gives uid 7, an empty nick and
     * level 0.
     */
    public static GamingUser fromJson(JSONObject jsonObject) {
        if ( jsonObject == null || !jsonObject.has("uid")){
            return null;
        }

        GamingUser gu = new GamingUser();
        gu.setBirth_day(jsonObject.optString("birth_day"));
        gu.setLevel(jsonObject.optInt("level"));
        gu.setLocation(jsonObject.optString("location"));
        gu.setNick(jsonObject.optString("nick"));
        gu.setSex(jsonObject.optInt("sex"));
        gu.setStatus(jsonObject.optInt("status"));
        gu.setPhoto_url(jsonObject.optString("photo_url"));
        gu.setUid(jsonObject.optInt("uid"));

        return gu;
    }
}
