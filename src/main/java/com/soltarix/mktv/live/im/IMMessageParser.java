/*
 * Parses incoming IM JSON envelopes of the form {type, data, optional platform, version, market}.
 * The result is an IMMessageParser holding the type, that metadata and the data read by Gson.
 * parseWithClass deserializes data into a given class, and the typed helpers call it and return
 * only the payload. Empty input, malformed JSON, or a missing type or data field gives null
 * instead of an exception, and parseType returns 0 instead. Absent metadata fields become empty
 * strings.
 */
package com.soltarix.mktv.live.im;

import android.text.TextUtils;

import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMLiveEnd;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.im.model.IMUserExperienceMsg;
import com.soltarix.mktv.live.im.model.IMUserLevelUpMsg;
import com.soltarix.mktv.live.im.model.IMUserPrivilegeMsg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class IMMessageParser<T> {
    private int type;

    private String platform;

    private String version;

    private String market;

    private T payload;

    /**
     * 消息解析，带泛型参数
     *
     * @param json json
     * @param tClass 带泛型参数 class
     * @param <T> T
     * @return IMMessageParser
     */
    public static <T> IMMessageParser<T> parseWithClass(String json, Class<T> tClass) {
        IMMessageParser<T> parser = new IMMessageParser<>();
        // Null or empty input returns null before any parsing.
        if (TextUtils.isEmpty(json)) return null;

        int type=0;
        String dataStr;
        String platform = "", version = "", market = "";
        T modelTemp;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getInt throws when "type" is missing or not numeric, which ends in the catch and a
            // null result.
            type = jsonObject.getInt("type");
            // getString also accepts a nested object and returns its JSON text. For example,
            // {"type":1,"data":{"text":"hi"}} yields the string {"text":"hi"} for Gson to read.
            dataStr = jsonObject.getString("data");
            // Optional fields: each one left out stays "".
            if (jsonObject.has("platform")) {
                platform = jsonObject.getString("platform");
            }
            if (jsonObject.has("version")) {
                version = jsonObject.getString("version");
            }
            if (jsonObject.has("market")) {
                market = jsonObject.getString("market");
            }
            Gson gson = new Gson();
            // A Gson failure, such as data that does not fit tClass, is caught below and gives
            // null.
            modelTemp = gson.fromJson(dataStr,tClass);
        } catch (Exception e) {
            // Only this variant prints the stack trace; parseWithTypeToken returns null silently.
            e.printStackTrace();
            return null;
        }
        parser.setType(type);
        parser.setPayload(modelTemp);
        parser.setPlatform(platform);
        parser.setVersion(version);
        parser.setMarket(market);
        return parser;
    }

    /**
     * 消息解析
     *
     * @param json json
     * @param <T> T
     * @return IMMessageParser
     */
    public static <T> IMMessageParser<T> parseWithTypeToken(String json) {
        IMMessageParser<T> parser = new IMMessageParser<>();
        if (TextUtils.isEmpty(json)) return null;

        int type=0;
        String dataStr;
        String platform = "", version = "", market = "";
        T modelTemp;
        try {
            JSONObject jsonObject = new JSONObject(json);
            type = jsonObject.getInt("type");
            dataStr = jsonObject.getString("data");
            if (jsonObject.has("platform")) {
                platform = jsonObject.getString("platform");
            }
            if (jsonObject.has("version")) {
                version = jsonObject.getString("version");
            }
            if (jsonObject.has("market")) {
                market = jsonObject.getString("market");
            }
            Gson gson = new Gson();
            modelTemp = gson.fromJson(dataStr,new TypeToken<T>(){}.getType());
        } catch (Exception e) {
            return null;
        }
        parser.setType(type);
        parser.setPayload(modelTemp);
        parser.setPlatform(platform);
        parser.setVersion(version);
        parser.setMarket(market);
        return parser;
    }

    /**
     * parseWithClass under the name the player screen calls.
     */
    public static <T> IMMessageParser<T> parse(String json, Class<T> tClass) {
        return parseWithClass(json, tClass);
    }

    /**
     * parseWithTypeToken under the name the player screen calls: "data" as Gson's plain values
     * (lists, maps, strings, numbers).
     */
    public static IMMessageParser<Object> parse(String json) {
        return parseWithTypeToken(json);
    }

    /**
     * 消息解析type
     *
     * @param json json
     * @return type
     */
    public static int parseType(String json) {
        // Any failure (null, malformed JSON, no numeric "type") returns 0, so a real type 0 looks
        // the same as a parse failure.
        int type = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            type = jsonObject.getInt("type");
        } catch (Exception e) {
        }
        return type;
    }

    public static IMText parseText(String json) {
        IMText imText = null;
        // Null when parsing failed. Otherwise the payload is the Gson-built IMText, which may
        // itself be null if data was JSON null.
        IMMessageParser parser = parseWithClass(json, IMText.class);
        if (parser == null) return imText;
        imText = (IMText) parser.getPayload();
        return imText;
    }

    public static IMGag parseGag(String json) {
        IMGag imGag = null;
        // Same pattern as parseText: null on any parse failure, else the typed payload.
        IMMessageParser parser = parseWithClass(json, IMGag.class);
        if (parser != null) {
            imGag = (IMGag) parser.getPayload();
        }
        return imGag;
    }

    public static IMLiveEnd parseLiveEnd(String json) {
        IMLiveEnd liveEnd = null;
        IMMessageParser parser = parseWithClass(json, IMLiveEnd.class);
        if (parser != null) {
            liveEnd = (IMLiveEnd) parser.getPayload();
        }
        return liveEnd;
    }

    public static IMUserExperienceMsg parseExperience(String json) {
        IMUserExperienceMsg m = null;
        IMMessageParser parser = parseWithClass(json, IMUserExperienceMsg.class);
        if (parser != null) {
            m = (IMUserExperienceMsg) parser.getPayload();
        }
        return m;
    }

    public static IMUserLevelUpMsg parseLevelUp(String json) {
        IMUserLevelUpMsg m = null;
        IMMessageParser parser = parseWithClass(json, IMUserLevelUpMsg.class);
        if (parser != null) {
            m = (IMUserLevelUpMsg) parser.getPayload();
        }
        return m;
    }

    public static IMUserPrivilegeMsg parsePrivilege(String json) {
        IMUserPrivilegeMsg m = null;
        IMMessageParser parser = parseWithClass(json, IMUserPrivilegeMsg.class);
        if (parser != null) {
            m = (IMUserPrivilegeMsg) parser.getPayload();
        }
        return m;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getPayload() {
        return payload;
    }

    /**
     * getPayload under the name the player screen calls.
     */
    public T getData() {
        return payload;
    }

    /**
     * Set once by the parse methods after all fields have been read.
     */
    public void setPayload(T payload) {
        this.payload = payload;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
