/*
 * Plain data holder that pairs a Gift with a NoticeGiftToAnchor and an int color for the user
 * name, each exposed through a getter and a setter that stores the value without any checks.
 */
package com.soltarix.mktv.gift.model;

public class NoticeGift {

    private Gift gift;
    private NoticeGiftToAnchor noticeGiftToAnchor;
    private int userNameColor;

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public NoticeGiftToAnchor getNoticeGiftToAnchor() {
        return noticeGiftToAnchor;
    }

    public void setNoticeGiftToAnchor(NoticeGiftToAnchor noticeGiftToAnchor) {
        this.noticeGiftToAnchor = noticeGiftToAnchor;
    }

    public int getUserNameColor() {
        return userNameColor;
    }

    public void setUserNameColor(int userNameColor) {
        this.userNameColor = userNameColor;
    }
}
