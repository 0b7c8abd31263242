/*
 * Gson model for one helmet entry, with each field bound to a snake_case JSON key, except level,
 * which uses its own name. The from and to fields form two item id and count pairs. This class
 * holds and returns values only: it does no checks or conversions, so any units or ranges come
 * from the JSON that fills it.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;

/**
 * 头盔信息
 */

public class UserHelmet {

    @SerializedName("exchange_id")
    private int exchangeId;
    private int level;
    @Deprecated
    @SerializedName("photo_frame_id")
    private int photoFrameId;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("exchange_name")
    private String exchangeName;
    @SerializedName("exchange_desc")
    private String exchangeDesc;
    /**
     * Stored as a raw int, as given; nothing here converts it to a date or checks it against
     * expireTime.
     */
    @SerializedName("create_time")
    private int createTime;
    @SerializedName("from_item_id")
    private int fromItemId;
    @SerializedName("from_item_count")
    private int fromItemCount;
    @SerializedName("to_item_id")
    private int toItemId;
    @SerializedName("to_item_count")
    private int toItemCount;
    @SerializedName("expire_time")
    private int expireTime;

    public int getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(int exchangeId) {
        this.exchangeId = exchangeId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPhotoFrameId() {
        return photoFrameId;
    }

    public void setPhotoFrameId(int photoFrameId) {
        this.photoFrameId = photoFrameId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public String getExchangeDesc() {
        return exchangeDesc;
    }

    public void setExchangeDesc(String exchangeDesc) {
        this.exchangeDesc = exchangeDesc;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getFromItemId() {
        return fromItemId;
    }

    public void setFromItemId(int fromItemId) {
        this.fromItemId = fromItemId;
    }

    public int getFromItemCount() {
        return fromItemCount;
    }

    public void setFromItemCount(int fromItemCount) {
        this.fromItemCount = fromItemCount;
    }

    public int getToItemId() {
        return toItemId;
    }

    public void setToItemId(int toItemId) {
        this.toItemId = toItemId;
    }

    public int getToItemCount() {
        return toItemCount;
    }

    public void setToItemCount(int toItemCount) {
        this.toItemCount = toItemCount;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }
}
