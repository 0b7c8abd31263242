/*
 * Holds three share strings and a nested user, with no checks, so any unset field is null. Unlike
 * CommentModel's user type, neither class here is Serializable.
 */
package com.soltarix.mktv.play.model;

/**
 * The invite-a-friend share: title, text and link, and the inviting user (whose photo goes with it).
 */
public class ShareToThirdAppInfo {
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    /**
     * Null when no user was given, so check it before reading the photo.
     */
    private UserBean user;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * A type of its own, separate from CommentModel.UserBean. photo_url keeps its underscore and
     * has no SerializedName, so Gson can fill it only from the key photo_url exactly.
     */
    public static class UserBean {
        private int uid;
        private String nick;
        private String photo_url;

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

        public String getPhoto_url() {
            return photo_url;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }
    }
}
