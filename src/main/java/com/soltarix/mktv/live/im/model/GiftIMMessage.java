/*
 * Models a gift chat message: the parent constructor sets the base type and attribute pair, and an
 * attachment holds the gift queue entries, a wealth and a firepower number, and the anchor who
 * received them as a small user record. The nested types are plain holders with getters and
 * setters and do no checks. setGifts keeps the list reference it is given.
 */
package com.soltarix.mktv.live.im.model;

import com.soltarix.mktv.play.model.GiftQueue;

import java.util.ArrayList;

public class GiftIMMessage extends IMMessage {
    /**
     * Stays null after the no-argument constructor until setAttachment is called.
     */
    private Attachment _attachment;


    public GiftIMMessage() {
        super();
    }


    /**
     * The parent's three-argument constructor builds a new Lcattrs from lcAttr1 and lcAttr2 and
     * leaves the text null. A null attachment is stored as given.
     */
    public GiftIMMessage(int lcType, Attachment attachment, String lcAttr1, String lcAttr2) {
        super(lcType, lcAttr1, lcAttr2);
        this._attachment = attachment;
    }


    public Attachment getAttachment() {
        return _attachment;
    }


    public void setAttachment(Attachment attachment) {
        this._attachment = attachment;
    }

    public static class Attachment {
        private  ArrayList<GiftQueue> gifts;
        private long wealth;
        private int firepower;

        /**
         * Holds only nickname, avatar and userId for the receiver, not a full user record.
         */
        private SimpleUser toAnchor;

        public ArrayList<GiftQueue> getGifts() {
            return gifts;
        }

        public void setGifts(ArrayList<GiftQueue> gifts) {
            this.gifts = gifts;
        }

        public long getWealth() {
            return wealth;
        }

        public void setWealth(long wealth) {
            this.wealth = wealth;
        }

        public int getFirepower() {
            return firepower;
        }

        public void setFirepower(int firepower) {
            this.firepower = firepower;
        }

        public SimpleUser getToAnchor() {
            return toAnchor;
        }

        public void setToAnchor(SimpleUser toAnchor) {
            this.toAnchor = toAnchor;
        }
    }

    /**
     * Each field starts null and is set only through its setter.
     */
    public static class SimpleUser {
        private  String nickname;
        private  String avatar;
        private  String userId;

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

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

}
