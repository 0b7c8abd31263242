/*
 * Holds one danmaku's sender id, texts and level badge bitmap, attached as a BaseDanmaku tag by
 * DanmakuManager, which binds views from it and reads the id on click.
 */
package com.soltarix.mktv.live.danmaku;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DanmakuUserData {

    private int userId;

    private String extraText;

    private String content;

    private String nickname;

    private Drawable avatar;

    private Bitmap userLevel;

    public DanmakuUserData(int userId, String extraText, String content, String nickname, Bitmap userLevel) {
        this.userId = userId;
        this.extraText = extraText;
        this.content = content;
        this.nickname = nickname;
        // The bitmap is kept by reference; DanmakuManager recycles it when the danmaku is
        // released.
        this.userLevel = userLevel;
    }

    public int getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public Drawable getAvatar() {
        return avatar;
    }

    public Bitmap getUserLevel() {
        return userLevel;
    }
}
