/*
 * Describes one chat-list line of a live room together with the viewer who said it, and lays the
 * line out as TextSlice pieces for drawing. SerializedName alternates let Gson read either naming
 * of uid, avatar and nickname, and the createFrom factories build a viewer from a room text
 * message or from a user. Each build method clears sliceList, adds its slices (a name slice for
 * all but the warning and gag lines, a coloured text slice, and an icon slice for gifts) and
 * returns only the text after the name. getSliceList falls back to "name：content" when nothing was
 * built.
 */
package com.soltarix.mktv.live.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.like.LiveLikeResources;
import com.soltarix.mktv.live.span.TextSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * A viewer of a live room, and the chat line it said: who (objectId is the uid, avatar, nickname,
 * level), what (textContent, and content, the text shown after the name) and the text slices the
 * chat row draws. The build*Text methods lay out the slices of one kind of line and return its
 * text; getSliceList lays out "name: content" when nothing was built.
 */
public class BaseViewer extends BaseMessage {
    /**
     * Written as "uid", but either "uid" or "objectId" is read.
     */
    @SerializedName(value = "uid", alternate = {"objectId"})
    private int objectId;
    @SerializedName(value = "photo_url", alternate = {"avatar"})
    private String avatar;
    @SerializedName(value = "nick", alternate = {"nickname"})
    private String nickname;
    private Level level;
    private int is_danmaku;
    private String textContent;
    private String content;
    private String icon;
    /**
     * Transient keeps the laid-out slices out of Gson output. They are rebuilt on demand.
     */
    private transient List<TextSlice> sliceList = new ArrayList<>();

    /**
     * Read by index once at class load, so likeColors must have at least ten entries.
     */
    private static final int NAME_COLOR = LiveLikeResources.likeColors[7];
    private static final int TEXT_COLOR = Color.WHITE;
    private static final int GIFT_COLOR = LiveLikeResources.likeColors[8];
    private static final int GAME_COLOR = LiveLikeResources.likeColors[9];
    private static final int WARNING_COLOR = LiveLikeResources.likeColors[6];

    public BaseViewer() {
    }

    public BaseViewer(int objectId, String avatar, String nickname) {
        this.objectId = objectId;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    /**
     * A chat line of the room text message.
     */
    public static BaseViewer createFrom(IMText text) {
        BaseViewer viewer = new BaseViewer(text.getUid(), text.getPhoto_url(), text.getNick());
        viewer.setLevel(text.getLevel());
        viewer.setIs_danmaku(text.getIs_danmaku());
        viewer.setTextContent(text.getText());
        // The text goes into both textContent and content. content is what the default layout
        // shows.
        viewer.setContent(text.getText());
        return viewer;
    }

    /**
     * The user as a viewer, with no line said.
     */
    public static BaseViewer createFrom(MKUser user) {
        BaseViewer viewer = new BaseViewer();
        // A null user gives an empty viewer with objectId 0 and a null name, avatar and level.
        if (user != null) {
            viewer.objectId = user.getUid();
            viewer.avatar = user.getPhoto_url();
            viewer.nickname = user.getNick();
            viewer.level = user.getLevel();
        }
        return viewer;
    }

    /**
     * What the user typed; a paid line (price above 0) goes out as a danmaku.
     */
    public static BaseViewer createFrom(MKUser user, String text, int price) {
        BaseViewer viewer = createFrom(user);
        viewer.setTextContent(text);
        viewer.setContent(text);
        // For example, price 5 gives is_danmaku 1, and a price of 0 or less gives 0.
        viewer.setIs_danmaku(price > 0 ? 1 : 0);
        return viewer;
    }

    public static BaseViewer createFrom(int uid, String avatar, String nickname) {
        return new BaseViewer(uid, avatar, nickname);
    }

    public static BaseViewer createQuestionFrom(IMText text) {
        return createFrom(text);
    }

    public static BaseViewer createQuestionFrom(MKUser user, String text) {
        // Passes price 0, so a question line is never marked as a danmaku.
        return createFrom(user, text, 0);
    }

    private static String shortName(String name) {
        // Only maps a null nickname to "", which keeps the text "null" out of the name slice.
        return name == null ? "" : name;
    }

    private void nameSlice(String after) {
        // The separator is part of the name slice, so it takes the name colour and the
        // viewer-click flag.
        sliceList.add(new TextSlice.Builder(shortName(nickname) + after)
                .setTextColor(NAME_COLOR).setViewerClickable(true).build());
    }

    private void textSlice(String text, int color) {
        sliceList.add(new TextSlice.Builder(text).setTextColor(color).build());
    }

    /**
     * "name: content".
     */
    public void buildSpan() {
        // Clearing first makes repeated builds replace the line instead of appending to it.
        sliceList.clear();
        nameSlice("：");
        textSlice(content, TEXT_COLOR);
    }

    public String buildJoinText(String text) {
        sliceList.clear();
        // Join lines put a space after the name, while comment lines use a full-width colon.
        nameSlice(" ");
        textSlice(text, TEXT_COLOR);
        return text;
    }

    public String buildCommentText(String text) {
        sliceList.clear();
        nameSlice("：");
        textSlice(text, TEXT_COLOR);
        return text;
    }

    /**
     * The room's warning line, without a name.
     */
    public String buildWarningText(String warning) {
        sliceList.clear();
        textSlice(warning, WARNING_COLOR);
        return warning;
    }

    /**
     * The notice that a user was gagged, without a name.
     */
    public String bulidAddGagText(String text) {
        sliceList.clear();
        textSlice(text, WARNING_COLOR);
        return text;
    }

    public String buildHitMonsterText(String monsterName) {
        String text = "打败了" + monsterName;
        sliceList.clear();
        nameSlice(" ");
        textSlice(text, GAME_COLOR);
        return text;
    }

    public String buildGameWinerInfoText(String info) {
        sliceList.clear();
        nameSlice(" ");
        textSlice(info, GAME_COLOR);
        return info;
    }

    private String giftTarget(boolean showTarget, String toName) {
        // showTarget true with toName B gives "送给B". showTarget false or an empty toName gives
        // "送出".
        return showTarget && !TextUtils.isEmpty(toName) ? "送给" + toName : "送出";
    }

    private void giftImageSlice() {
        if (!TextUtils.isEmpty(icon)) {
            // The image slice is a single space carrying the icon URL. With no icon, a gift line
            // has just two slices.
            sliceList.add(new TextSlice.Builder(" ").setImageUrl(icon).setVisible(true).build());
        }
    }

    public String buildGiftSenderText(String giftName, boolean showTarget, String toName) {
        String text = giftTarget(showTarget, toName) + " " + giftName;
        sliceList.clear();
        nameSlice(" ");
        textSlice(text, GIFT_COLOR);
        giftImageSlice();
        return text;
    }

    public String buildGiftAndbundleNumSenderText(String giftName, int bundleNum, boolean showTarget, String toName) {
        // For example, bundleNum 3 and gift G give "送出 3个G". The number is not checked, so 0 shows
        // as "0个".
        String text = giftTarget(showTarget, toName) + " " + bundleNum + "个" + giftName;
        sliceList.clear();
        nameSlice(" ");
        textSlice(text, GIFT_COLOR);
        giftImageSlice();
        return text;
    }

    /**
     * The slices of this line; "name: content" when no line was built and there is content.
     */
    public List<TextSlice> getSliceList() {
        // Recreates the list if the field is ever null, so callers always get a list.
        if (sliceList == null) {
            sliceList = new ArrayList<>();
        }
        // Runs only when nothing was built and there is content. With neither, the result is an
        // empty list.
        if (sliceList.isEmpty() && !TextUtils.isEmpty(content)) {
            buildSpan();
        }
        return sliceList;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getIs_danmaku() {
        return is_danmaku;
    }

    public void setIs_danmaku(int is_danmaku) {
        this.is_danmaku = is_danmaku;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Changing content does not rebuild slices that were already built. Call buildSpan or a
        // build method again to show the new text.
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
