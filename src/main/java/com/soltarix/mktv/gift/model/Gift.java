/*
 * Keeps one gift as a single mutable bean in two halves: the fields the gift list fills, and the
 * fields that one send or show sets on a copy. copy() duplicates every field, so a sender can
 * change the send fields of its own copy while the listed gift stays as it was. Several getters
 * are aliases for the older grid: getUid, getName, getThumbnail and getPrice return giftId,
 * giftName, thumbUrl and itemCount. Only bundleNum and queueState have initializers; every other
 * field starts at its Java default.
 */
package com.soltarix.mktv.gift.model;

/**
 * One gift: what the gift list gives (id, name, price, images, combo type) and what a single send
 * or show adds to a copy of it (sender, receiver, combo counts, queue state).
 */
public class Gift {

    // 列表数据
    private int giftId;
    private String giftName;
    private String type;
    private String thumbUrl;
    private String imgUrl;
    private String animationUrl;
    private String bigImage;
    private String giftLabel;
    /** Which balance pays: 1 the diamonds, 2 the second item. */
    private int itemId;
    /** Price of one gift in that balance. */
    private int itemCount;
    /** 0 single, 1 combo, 2 full screen, 3 luxury. */
    private int combo;
    /** 0: the bundle number counts into the combo level; else only the combo count does. */
    private int comboType;
    private boolean highRanking;
    // 人脸礼物
    private float facePointX;
    /**
     * These face-gift coordinates and refWidth have getters but no setters in this class; inside
     * it, only copy() writes them, taking them from the source gift.
     */
    private float facePointY;
    private float giftPointX;
    private float giftPointY;
    private float refWidth;

    // 一次赠送的数据
    private String seqId;
    private int comboCount;
    private int startCombo;
    /**
     * Starts at 1 rather than 0, so a gift whose bundle size is never set counts as one gift.
     */
    private int bundleNum = 1;
    private int userId;
    private String nickname;
    private String avatar;
    private String toUserName;
    /**
     * Starts as Notice.QUEUE_STATE_NONE; copy() carries the current state over, so a copy of a
     * queued gift starts out queued as well.
     */
    private int queueState = Notice.QUEUE_STATE_NONE;
    private int localImgResId;
    private String voteAcitin;
    private boolean voteUnitNull;

    /**
     * Leaves each field at its default, except bundleNum at 1 and queueState at
     * Notice.QUEUE_STATE_NONE.
     */
    public Gift() {
    }

    /** A shallow copy, so the copy's send fields can change without touching the listed gift. */
    public Gift copy() {
        // Every field is a primitive or a String, so the copy shares no mutable state with the
        // source. The send fields are copied too, so a copy of a gift that was already sent keeps
        // its seqId, sender and combo counts until they are overwritten. A field added to the
        // class must also be assigned here, or copies lose its value.
        Gift gift = new Gift();
        gift.giftId = giftId;
        gift.giftName = giftName;
        gift.type = type;
        gift.thumbUrl = thumbUrl;
        gift.imgUrl = imgUrl;
        gift.animationUrl = animationUrl;
        gift.bigImage = bigImage;
        gift.giftLabel = giftLabel;
        gift.itemId = itemId;
        gift.itemCount = itemCount;
        gift.combo = combo;
        gift.comboType = comboType;
        gift.highRanking = highRanking;
        gift.facePointX = facePointX;
        gift.facePointY = facePointY;
        gift.giftPointX = giftPointX;
        gift.giftPointY = giftPointY;
        gift.refWidth = refWidth;
        gift.seqId = seqId;
        gift.comboCount = comboCount;
        gift.startCombo = startCombo;
        gift.bundleNum = bundleNum;
        gift.userId = userId;
        gift.nickname = nickname;
        gift.avatar = avatar;
        gift.toUserName = toUserName;
        gift.queueState = queueState;
        gift.localImgResId = localImgResId;
        gift.voteAcitin = voteAcitin;
        gift.voteUnitNull = voteUnitNull;
        return gift;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /** The older grid's name for the gift id (-1 an empty cell, 10000 the flower). */
    public int getUid() {
        // Returns giftId itself, so setGiftId changes what both getters return.
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    /**
     * Another getter for giftName; it returns the same value as getGiftName.
     */
    public String getName() {
        return giftName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Another getter for thumbUrl, the same value as getThumbUrl.
     */
    public String getThumbnail() {
        return thumbUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getGiftLabel() {
        return giftLabel;
    }

    public void setGiftLabel(String giftLabel) {
        this.giftLabel = giftLabel;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /** The price as the older grid reads it. */
    public int getPrice() {
        // Reads the same field as getItemCount, so the price is counted in whichever balance
        // itemId names.
        return itemCount;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public int getComboType() {
        return comboType;
    }

    public void setComboType(int comboType) {
        this.comboType = comboType;
    }

    public boolean isHighRanking() {
        return highRanking;
    }

    public void setHighRanking(boolean highRanking) {
        this.highRanking = highRanking;
    }

    public float getFacePointX() {
        return facePointX;
    }

    public float getFacePointY() {
        return facePointY;
    }

    public float getGiftPointX() {
        return giftPointX;
    }

    public float getGiftPointY() {
        return giftPointY;
    }

    public float getRefWidth() {
        return refWidth;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }

    public int getStartCombo() {
        return startCombo;
    }

    public void setStartCombo(int startCombo) {
        this.startCombo = startCombo;
    }

    public int getBundleNum() {
        return bundleNum;
    }

    /**
     * No check is made: 0 or a negative value is stored as given and replaces the default of 1.
     */
    public void setBundleNum(int bundleNum) {
        this.bundleNum = bundleNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public int getQueueState() {
        return queueState;
    }

    public void setQueueState(int queueState) {
        this.queueState = queueState;
    }

    public int getLocalImgResId() {
        return localImgResId;
    }

    public void setLocalImgResId(int localImgResId) {
        this.localImgResId = localImgResId;
    }

    public String getVoteAcitin() {
        return voteAcitin;
    }

    public void setVoteAcitin(String voteAcitin) {
        this.voteAcitin = voteAcitin;
    }

    public boolean isVoteUnitNull() {
        return voteUnitNull;
    }

    public void setVoteUnitNull(boolean voteUnitNull) {
        this.voteUnitNull = voteUnitNull;
    }
}
