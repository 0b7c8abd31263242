/*
 * Holds one user's profile as parsed by fromJson, which runs a default Gson over this class. Each
 * field is read from the key of the same name unless @SerializedName gives another key. Plain
 * fields cover the id, profile text, identity-check data, timestamps, counters and a token string.
 * BindsBean, ForbiddenBean, Level and UserLevel objects carry the nested parts. Constant groups
 * give the codes for gender, relationship, friendship and account status. Accessors read and write
 * fields directly with no checks, and list getters hand out the stored lists themselves.
 */
package com.soltarix.mktv.api.model;

import com.soltarix.mktv.home.model.Level;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MKUser implements Serializable{

    /**
     * The gender codes are the values stored in sex.
     */
    public static final int GENDER_MALE = 1;    // 男
    public static final int GENDER_FEMALE = 2;  // 女

    /**
     * RELATIONSHIP_BOTH is 3, which equals FOLLOWEE 1 | FOLLOWER 2, the two one-way codes
     * combined.
     */
    public static final int RELATIONSHIP_NONE = 0;      // 无任何关系
    public static final int RELATIONSHIP_FOLLOWEE = 1;  // 用户A 是 用户B 的 关注者
    public static final int RELATIONSHIP_FOLLOWER = 2;  // 用户A 是 用户B 的 粉丝
    public static final int RELATIONSHIP_BOTH = 3;      // 用户A 是 用户B 的 关注者 也是 粉丝

    /**
     * Friendship codes form a separate set. Here 1 means friends, while 1 among the relationship
     * codes means followee, so a value must be read against the right group.
     */
    public static final int FRIENDSHIP_NONE = 0;        // 未成为好友
    public static final int FRIENDSHIP_YES = 1;         // 已成为好友
    public static final int FRIENDSHIP_VERIFING = 2;    // 待同意

    public static final int ACCOUNT_STATUS_PHONE =0;//手机
    public static final int ACCOUNT_STATUS_WX =1;//微信
    public static final int ACCOUNT_STATUS_QQ =2;//qq

    /**
     * uid is a primitive int and reads 0 when the JSON has no uid key.
     */
    private int uid;
    /**
     * These empty-string initializers matter. Gson builds the object through its implicit no-arg
     * constructor, so a key missing from the JSON leaves "" rather than null in each initialized
     * String field.
     */
    private String nick = "";
    private int sex;  //  1:male  2:female
    private String photo_url = "";
    private String cover_url = "";
    private String introduction = "";
    /**
     * Mapped from birth_day. With no initializer it stays null when absent, unlike the String
     * fields above.
     */
    @SerializedName("birth_day")
    private String birthDay;
    private int photo_frame_id;
    private int photo_frame_expire_time;
    private int completeness;
    private int check_status;
    private String check_msg = "";
    private String real_name = "";
    private String id_card = "";
    private String id_font = "";
    private String id_back = "";
    private String id_hand = "";
    /**
     * create_time, update_time and photo_frame_expire_time are plain ints stored as received; no
     * conversion happens here.
     */
    private int create_time;//创建时间
    private int update_time;//更新时间
    private int platform;//平台
    private String device_type = "";//设备类型
    private String market = "";
    private int recharged;//充值
    /**
     * No initializer, so this stays null when the key is absent.
     */
    private String location;
    private int is_new;//是否新用户
    /**
     * Public and also reached through getInitialLikeNum and setInitialLikeNum; both paths touch
     * the same field, which is read from initial_like_num.
     */
    @SerializedName("initial_like_num")
    public int initialLikeNum;
    private int initiative_count;
    private int passive_count;
    private String token = "";
    /**
     * roles and binds stay null when their keys are absent. Their getters return the stored list
     * itself, so changes a caller makes to it show up in this user.
     */
    private List<Integer> roles;

    private List<BindsBean> binds;

    /**
     * These nested objects stay null when absent. Java serialization of an MKUser succeeds only if
     * the Level and UserLevel objects it holds are serializable as well.
     */
    private ForbiddenBean forbidden;
    private Level level;
    /**
     * Read from user_level, while level uses the plain key level.
     */
    @SerializedName("user_level")
    private UserLevel userLevel;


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

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public String getCheck_msg() {
        return check_msg;
    }

    public void setCheck_msg(String check_msg) {
        this.check_msg = check_msg;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getId_font() {
        return id_font;
    }

    public void setId_font(String id_font) {
        this.id_font = id_font;
    }

    public String getId_back() {
        return id_back;
    }

    public void setId_back(String id_back) {
        this.id_back = id_back;
    }

    public String getId_hand() {
        return id_hand;
    }

    public void setId_hand(String id_hand) {
        this.id_hand = id_hand;
    }

    public int getPhoto_frame_id() {
        return photo_frame_id;
    }

    public void setPhoto_frame_id(int photo_frame_id) {
        this.photo_frame_id = photo_frame_id;
    }

    public int getPhoto_frame_expire_time() {
        return photo_frame_expire_time;
    }

    public void setPhoto_frame_expire_time(int photo_frame_expire_time) {
        this.photo_frame_expire_time = photo_frame_expire_time;
    }

    public int getCompleteness() {
        return completeness;
    }

    public void setCompleteness(int completeness) {
        this.completeness = completeness;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public int getInitiative_count() {
        return initiative_count;
    }

    public void setInitiative_count(int initiative_count) {
        this.initiative_count = initiative_count;
    }

    public int getPassive_count() {
        return passive_count;
    }

    public void setPassive_count(int passive_count) {
        this.passive_count = passive_count;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<BindsBean> getBinds() {
        return binds;
    }

    public void setBinds(List<BindsBean> binds) {
        this.binds = binds;
    }

    public List<Integer> getRoles() {
        return roles;
    }

    public void setRoles(List<Integer> roles) {
        this.roles = roles;
    }

    public int getRecharged() {
        return recharged;
    }

    public void setRecharged(int recharged) {
        this.recharged = recharged;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getInitialLikeNum() {
        return initialLikeNum;
    }

    public void setInitialLikeNum(int initialLikeNum) {
        this.initialLikeNum = initialLikeNum;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UserLevel getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(UserLevel userLevel) {
        this.userLevel = userLevel;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public MKUser.ForbiddenBean getForbidden() {
        return forbidden;
    }

    public void setForbidden(MKUser.ForbiddenBean forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * Creates a new Gson on each call and maps the JSON straight onto MKUser. Malformed JSON makes
     * Gson throw JsonSyntaxException, and keys with no matching field are ignored.
     */
    public static MKUser fromJson(String json) {
        return new Gson().fromJson(json, MKUser.class);
    }

    /**
     * One bound-account entry: a string id, an int id_source and an int create_time, each read
     * from the key of the same name.
     */
    public static class BindsBean implements Serializable {

        private String id;
        private int id_source;
        private int create_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getId_source() {
            return id_source;
        }

        public void setId_source(int id_source) {
            this.id_source = id_source;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }
    }

    /**
     * Four string slots read from the keys forb_1 to forb_4. forb_4 is declared after its
     * accessors, which Java allows and which does not change how it is mapped.
     */
    public static class ForbiddenBean implements Serializable {
        private String forb_1;
        private String forb_2;
        private String forb_3;

        public String getForb_1() {
            return forb_1;
        }

        public void setForb_1(String forb_1) {
            this.forb_1 = forb_1;
        }

        public String getForb_2() {
            return forb_2;
        }

        public void setForb_2(String forb_2) {
            this.forb_2 = forb_2;
        }

        public String getForb_3() {
            return forb_3;
        }

        public void setForb_3(String forb_3) {
            this.forb_3 = forb_3;
        }

        public String getForb_4() {
            return forb_4;
        }

        public void setForb_4(String forb_4) {
            this.forb_4 = forb_4;
        }

        private String forb_4;
    }
}
