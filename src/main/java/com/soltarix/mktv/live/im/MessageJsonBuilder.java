/*
 * Builds outgoing IM JSON strings of the form {type, data}: text (1), join (2), leave (3), color
 * (4) and viewer count (100). This is the same envelope IMMessageParser reads. The user is taken
 * from LoginManager when the builder is constructed, and buildTextMessage takes it again on every
 * call. Join and leave therefore use the user held by this builder. Every builder catches all
 * exceptions, including a NullPointerException from a null user, and returns "" in that case.
 */
package com.soltarix.mktv.live.im;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.login.session.LoginManager;

import org.json.JSONObject;

public class MessageJsonBuilder {

    /**
     * Snapshot of the logged-in user. Only buildTextMessage refreshes it.
     */
    private MKUser user;

    public MessageJsonBuilder() {
        user = LoginManager.getCurrentUser();
    }

    public String buildTextMessage(String text,
                                   int isQuick,
                                   int liveUid,
                                   int isDanmaku) {
        String dataStr = "";
        try {
            // Refreshing here means a text message carries the current nick, photo and level, even
            // if they changed since construction.
            user = LoginManager.getCurrentUser();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 1);

            JSONObject objectData = new JSONObject();
            objectData.put("uid", user.getUid());
            objectData.put("nick", user.getNick());
            objectData.put("photo_url", user.getPhoto_url());
            // isQuick and isDanmaku are passed through as given ints; nothing here checks their
            // range.
            objectData.put("is_quick", isQuick);
            objectData.put("live_uid", liveUid);
            objectData.put("is_danmaku", isDanmaku);

            Level level = user.getLevel();
            // The "level" object is added only when the user has a level.
            if (level != null) {
                JSONObject levelObject = new JSONObject();
                putLevel(levelObject, level);
                objectData.put("level", levelObject);
            }

            objectData.put("text", text);

            jsonObject.put("data", objectData);
            dataStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataStr;
    }

    /**
     * Copies the level fields into jsonObject under fixed keys. Any JSONException goes to the
     * caller's catch, so that message becomes "".
     */
    private void putLevel(JSONObject jsonObject, Level level) throws Exception {
        jsonObject.put("level", level.getLevel());
        jsonObject.put("experience", level.getExperience());
        jsonObject.put("wealth_level", level.getWealth_level());
        jsonObject.put("wealth_experience", level.getWealth_experience());
        jsonObject.put("lv_tag", level.getLv_tag());
        jsonObject.put("lv_color", level.getLv_color());
        jsonObject.put("lv_notice", level.getLv_notice());
        jsonObject.put("lv_notice_desc", level.getLv_notice_desc());
        jsonObject.put("wealth_lv_notice", level.getWealth_lv_notice());
        jsonObject.put("wealth_lv_notice_desc", level.getWealth_lv_notice_desc());
        jsonObject.put("wealth_has_lv_tag", level.getWealth_has_lv_tag());
        jsonObject.put("wealth_has_title", level.getWealth_has_title());
        jsonObject.put("wealth_has_priority", level.getWealth_has_priority());
        jsonObject.put("wealth_has_enter", level.getWealth_has_enter());
        jsonObject.put("wealth_has_gold", level.getWealth_has_gold());
        // charm_value is stored as whatever NumberFormatUtil.format returns, not as the raw value.
        jsonObject.put("charm_value", NumberFormatUtil.format(level.getCharm_value()));
    }

    /**
     * Uses the user captured in the constructor, with the same level block as text messages.
     */
    public String buildJoinMessage() {
        String dataStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 2);

            JSONObject objectData = new JSONObject();
            objectData.put("uid", user.getUid());
            objectData.put("nick", user.getNick());
            objectData.put("photo_url", user.getPhoto_url());

            Level level = user.getLevel();
            if (level != null) {
                JSONObject levelObject = new JSONObject();
                putLevel(levelObject, level);
                objectData.put("level", levelObject);
            }

            jsonObject.put("data", objectData);
            dataStr = jsonObject.toString();
        } catch (Exception e) {
        }
        return dataStr;
    }

    /**
     * A leave message carries only identity fields, without level.
     */
    public String buildLeaveMessage() {
        String dataStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 3);

            JSONObject objectData = new JSONObject();
            objectData.put("uid", user.getUid());
            objectData.put("nick", user.getNick());
            objectData.put("photo_url", user.getPhoto_url());

            jsonObject.put("data", objectData);
            dataStr = jsonObject.toString();
        } catch (Exception e) {
        }
        return dataStr;
    }

    /**
     * Carries only the color index, with no sender fields.
     */
    public String buildColorMessage(int index) {
        String dataStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 4);

            JSONObject objectData = new JSONObject();
            objectData.put("color_index", index);

            jsonObject.put("data", objectData);
            dataStr = jsonObject.toString();
        } catch (Exception e) {
        }
        return dataStr;
    }

    /**
     * live_second is written under the key "duration", beside the total viewer count.
     */
    public String buildViewerCountMessage(int totalViewerNum, long live_second) {
        String dataStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 100);

            JSONObject objectData = new JSONObject();
            objectData.put("total_viewer_num", totalViewerNum);
            objectData.put("duration", live_second);

            jsonObject.put("data", objectData);
            dataStr = jsonObject.toString();
        } catch (Exception e) {
        }
        return dataStr;
    }
}
