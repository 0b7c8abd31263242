/*
 * Describes one game entry: id, page type, screen orientation, name and images, launch URL, a
 * nested Extra block, priority, timeout, a package address with its MD5, and shop and ready-page
 * settings. Gson fills it using the @SerializedName keys and default names for the other fields.
 * It crosses components through a Parcel, nesting Extra via writeParcelable. It is also
 * Serializable, which Extra also implements. The constant groups give int codes that no setter
 * checks.
 */
package com.soltarix.mktv.game.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameBean implements Parcelable, Serializable {
    /**
     * Type codes run from -1 to 3, with 0 unused. An unset int field is 0, so a default GameBean's
     * type matches none of these codes.
     */
    public static final int TYPE_GAME_MORE = -1;
    public static final int TYPE_GAME_NORMAL = 1;
    public static final int TYPE_GAME_SZWW = 2;
    public static final int TYPE_GAME_2V2= 3;
    public static final int SCREEN_ORIENTATION_PORTRAIT=1; //竖屏
    public static final int SCREEN_ORIENTATION_LANDSCAPE=2; //横屏

    private int id;// 游戏id
    private int type;// 页面类型
    @SerializedName("screen_direction")
    private int screenDirection;// 屏幕方向 1:竖屏 2:横屏
    private String name;// 游戏名称
    private String icon;// 游戏图标
    private String url;
    @SerializedName("sm_icon")
    private String smIcon;
    @SerializedName("playing_nums")
    private int playing_nums;
    /**
     * Nested Extra object. It may be null; the Parcel code writes a null as a marker and reads it
     * back as null.
     */
    private Extra extra;
    private int priority;// 优先级
    @SerializedName("bg_image")
    private String bgImage;
    private int timeout;
    @SerializedName("zip_url")
    private String zipUrl;// 游戏ZIP包地址
    @SerializedName("file_md5")
    private String fileMd5;// zip包md5
    @SerializedName("is_mall")
    private int isMall;
    @SerializedName("mall_url")
    private String mallUrl;
    @SerializedName("mall_icon")
    private String mallIcon;
    @SerializedName("is_ready_page")
    private int isReadyPage;// 是否有匹配页
    @SerializedName("ready_page_url")
    private String readyPageUrl;



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScreenDirection() {
        return screenDirection;
    }

    public void setScreenDirection(int screenDirection) {
        this.screenDirection = screenDirection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSmIcon() {
        return smIcon;
    }

    public void setSmIcon(String smIcon) {
        this.smIcon = smIcon;
    }

    public int getPlaying_nums() {
        return playing_nums;
    }

    public void setPlaying_nums(int playing_nums) {
        this.playing_nums = playing_nums;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public int getIsMall() {
        return isMall;
    }

    public void setIsMall(int isMall) {
        this.isMall = isMall;
    }

    public String getMallUrl() {
        return mallUrl;
    }

    public void setMallUrl(String mallUrl) {
        this.mallUrl = mallUrl;
    }

    public String getMallIcon() {
        return mallIcon;
    }

    public void setMallIcon(String mallIcon) {
        this.mallIcon = mallIcon;
    }

    public int getIsReadyPage() {
        return isReadyPage;
    }

    public void setIsReadyPage(int isReadyPage) {
        this.isReadyPage = isReadyPage;
    }

    public String getReadyPagerl() {
        return readyPageUrl;
    }

    public void setReadyPagerl(String readyPageUrl) {
        this.readyPageUrl = readyPageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeInt(this.screenDirection);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeString(this.smIcon);
        dest.writeInt(this.playing_nums);
        // The flags value is passed through so Extra writes under the same context as this bean.
        dest.writeParcelable(this.extra, flags);
        dest.writeInt(this.priority);
        dest.writeString(this.bgImage);
        dest.writeInt(this.timeout);
        // fileMd5 is written before zipUrl, reversing their declaration order. The Parcel
        // constructor reads them in this same reversed order, so both sides must change together.
        dest.writeString(this.fileMd5);
        dest.writeString(this.zipUrl);
        dest.writeInt(this.isMall);
        dest.writeString(this.mallUrl);
        dest.writeString(this.mallIcon);
        dest.writeInt(this.isReadyPage);
        dest.writeString(this.readyPageUrl);
    }

    public GameBean() {
    }

    protected GameBean(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.screenDirection = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.url = in.readString();
        this.smIcon = in.readString();
        this.playing_nums = in.readInt();
        // Extra's class loader lets readParcelable find Extra.CREATOR.
        this.extra = in.readParcelable(Extra.class.getClassLoader());
        this.priority = in.readInt();
        this.bgImage = in.readString();
        this.timeout = in.readInt();
        this.fileMd5 = in.readString();
        this.zipUrl = in.readString();
        this.isMall = in.readInt();
        this.mallUrl = in.readString();
        this.mallIcon = in.readString();
        this.isReadyPage = in.readInt();
        this.readyPageUrl = in.readString();
    }

    /**
     * Creator resolves to Parcelable.Creator because the class implements Parcelable. Parcel looks
     * this field up by name, for example when rebuilding the nested gameBean of FightResultBean or
     * GameResultMsg.
     */
    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel source) {
            return new GameBean(source);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };
}
