/*
 * Models one chat-channel message and turns its JSON text into that model. parseRongCloudIMMessage
 * maps the whole JSON onto the class with Gson, stores the raw text and the caller's user id, then
 * picks a helper by the numeric _lctype: 100–199 for games, 200–299 for shows, and single codes
 * for the task record and the H5 game events. Each helper parses the text again with org.json,
 * takes the _attachment object and, by game or show name and type code, deserializes it with Gson
 * into one typed bean field. Helper failures are caught and logged, so the message is still
 * returned with its base fields filled.
 */
package com.soltarix.mktv.live.im.model;

import com.soltarix.mktv.util.LogUtil;
import com.soltarix.mktv.game.dicegame.model.attachmentResultBean;
import com.soltarix.mktv.game.dicegame.model.attachmentSyncBean;
import com.soltarix.mktv.game.punish.model.PunishInitBean;
import com.soltarix.mktv.game.punish.model.PunishResutlBean;
import com.soltarix.mktv.game.vote.model.VoteResultBean;
import com.soltarix.mktv.game.vote.model.VoteSyncBean;
import com.soltarix.mktv.game.wheel.model.WheelAttachmentInit;
import com.soltarix.mktv.game.wheel.model.WheelAttachmentResult;
import com.soltarix.mktv.live.model.Lcattrs;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class IMMessage {
    /**
     * Log tag for the parse failure path in parseRongCloudIMMessage.
     */
    private static final  String TAG=IMMessage.class.getSimpleName();
    /**
     * These names are compared with equals against _attachment.game.name in setGameMessage, so
     * case and spelling must match exactly.
     */
    public static final String GAME_DICE = "dice";
    public static final String GAME_PUNISH="punish";
    public static final String GAME_POKER = "texasPoker";
    public static final String GAME_WHEEL = "rotary" ;
    /**
     * These names are compared against _attachment.show.name in setShowMessage, where only the
     * vote name leads to bean parsing.
     */
    public static final String SHOW_VOTE="vote";
    public static final String SHOW_LOTTERY="lottery";

    public static final int IMMESSAGE_TYPE_ADD_GAG = 1006;//赠送禁言
    public static final int IMMESSAGE_TYPE_REMOVE_GAG = 1007;//取消禁言

    /**
     * 通知相关
     */
    /**
     * 用户被顶号，强行退出
     */
    public static final int IMMESSAGE_TYPE_SYSTEM_FORCE_LOGOUT = 1000;
    /**
     * 被禁言
     */
    public static final int IMMESSAGE_TYPE_SYSTEM_NOTALK = 1001;
    /**
     * 被禁播
     */
    public static final int IMMESSAGE_TYPE_SYSTEM_NOLIVE = 1002;
    /**
     * 被禁入
     */
    public static final int IMMESSAGE_TYPE_SYSTEM_NOENTER = 1003;

    public static final int IMMESSAGE_TYPE_DISCARD_STREAM = 1004;//弃麦


    /**
     * 解除禁言
     */
    public static final int IMMESSAGE_TYPE_SYSTEM_CANTALK = 1005;
    /**
     * 游戏展示广播
     */
    public static final int IMMESSAGE_TYPE_SHOW_TASK_RECORD=1100;
    /**
     * 直播间观众进入
     */
    public static final int IMMESSAGE_TYPE_VIEWER_JOIN = 11;
    /**
     * 直播间观众离开
     */
    public static final int IMMESSAGE_TYPE_VIEWER_LEAVE = 12;

    /**
     * 中奖
     */
    public static final int IMMESSAGE_TYPE_AWARD = 58;

    /**
     * A text message has a negative code, which lies outside every range and code that
     * parseRongCloudIMMessage dispatches on. It therefore keeps only the fields Gson maps.
     */
    public static final int IMMESSAGE_TYPE_TEXT = -1;
    public static final int IMMESSAGE_TYPE_GIFT = 52;
    public static final int IMMESSAGE_TYPE_GIFT_SBROADCAST = 53;

    public static final int IMMESSAGE_TYPE_HEART = 21;
    public static final int IMMESSAGE_TYPE_UPDATE_WEALTH = 60;
    public static final int IMMESSAGE_TYPE_VOTE_COMBO = 59;
    public static final int IMMESSAGE_TYPE_FOLLOW = 61;
    public static final int IMMESSAGE_TYPE_SWITCH_LIVE_TEMPLATE = 71;

    public static final int IMMESSAGE_TYPE_RED_PACKET = 41;

    /**
     * 小游戏广播相关
     */
    public static final int IMMESSAGE_TYPE_GAME_INIT = 100;
    /**
     * Dispatch uses the range 100 to 199 rather than listing each code, so 110 also reaches
     * setGameMessage. The per-game helpers only act on 100, 101, 102 and 105.
     */
    public static final int IMMESSAGE_TYPE_GAME_SYNC = 101;
    public static final int IMMESSAGE_TYPE_GAME_BEGIN = 102;
    public static final int IMMESSAGE_TYPE_GAME_PAUSE = 103;
    public static final int IMMESSAGE_TYPE_GAME_RESUME = 104;
    public static final int IMMESSAGE_TYPE_GAME_END = 105;
    public static final int IMMESSAGE_TYPE_GAME_EVENT = 107;
    /**
     * AI小游戏结束
     */
    public static final int IMMESSAGE_TYPE_GAME_END_AI=110;
    /**
     * 观看连麦结束
     */
    public static final int IMMESSAGE_TYPE_GAME_END_CONTEST=304;
    /**
     * 观看连麦重新开始
     */
    public static final int IMMESSAGE_TYPE_GAME_RESTART_CONTEST=305;


    /**
     * 投票与抽奖相关
     */
    public static final int IMMESSAGE_TYPE_SHOW_INIT = 200;
    /**
     * Codes 200 to 299 go to setShowMessage. Only 200, 201 and 205 produce a vote bean; the others
     * keep just the show name.
     */
    public static final int IMMESSAGE_TYPE_SHOW_SYNC = 201;
    public static final int IMMESSAGE_TYPE_SHOW_BEGIN = 202;
    public static final int IMMESSAGE_TYPE_SHOW_PAUSE = 203;
    public static final int IMMESSAGE_TYPE_SHOW_RESUME = 204;
    public static final int IMMESSAGE_TYPE_SHOW_END = 205;
    public static final int IMMESSAGE_TYPE_SHOW_ERROR = 206;
    public static final int IMMESSAGE_TYPE_SHOW_EVENT = 207;

    /**
     * 宝箱开奖/关闭
     */
    public static final int IMMESSAGE_TYPE_CHEST_OPEN_OR_CLOSE= 1010;

    /**
     * 直播中断
     */
    public static final int IMMESSAGE_TYPE_VIDEO_INTERRUPT= 31;
    /**
     * 直播恢复
     */
    public static final int IMMESSAGE_TYPE_VIDEO_RESUME= 32;
    /**
     * 禁播
     */
    public static final int IMMESSAGE_TYPE_VIDEO_FORBIDDEN= 38;
    /**
     * 直播结束
     */
    public static final int IMMESSAGE_TYPE_VIDEO_END=39;

    /**
     * 连麦相关
     */
    /**
     * 观众请求连麦
     */
    public static final int IMMESSAGE_TYPE_RTC_REQUST_JOIN=301;
    /**
     * 主播处理观众连麦请求
     */
    public static final int IMMESSAGE_TYPE_RTC_REQUST_RESPONSE= 302;
    /**
     * 指定成员加入断开连麦
     */
    public static final int IMMESSAGE_TYPE_RTC_JOIN_LEAVE= 303;


    /**
     * H5游戏击杀怪物
     */
    public static final int IMMESSAGE_TYPE_H5_GAME_HIT_MONSTER=401;
    /**
     * H5游戏开始
     */
    public static final int IMMESSAGE_TYPE_H5_GAME_START=402;
    /**
     * H5游戏结束
     */
    public static final int IMMESSAGE_TYPE_H5_GAME_CLOSE=403;


    /**
     * 定义全局属性
     * _lctype：消息类型 -1为文本消息
     * _lctext：消息内容
     * _lcattrs：其他属性
     */
    private String _lctext;
    /**
     * Built by the constructors that take attribute strings. It stays null after the no-argument
     * and type-only constructors unless it is set or mapped from JSON.
     */
    private Lcattrs _lcattrs;
    private int _lctype;
    /**
     * Holds the exact JSON text the message was parsed from. toString prints only this, and toJson
     * includes it when it is set.
     */
    private String rawData;
    /**
     * Set after the Gson mapping in parseRongCloudIMMessage, so the caller's value replaces any
     * userId key in the JSON.
     */
    private String userId;
    //发向的ID
    private String toUserId;
    //未抽奖的对应的任务userID
    private String taskUserId;
    //阶段 如水晶色子
    private int stage;
    //h5游戏消息
    private H5GameImBean h5gameBean;
    //h5游戏击杀怪物消息
    private H5HitMonsterBean h5HitMonsterBean;


    /**
     * Filled from _attachment.game.name for codes 100–199 or _attachment.show.name for 200–299. It
     * is set before the per-name helper runs, so it survives a failure inside that helper.
     */
    private String gameName;
    /**
     * 小游戏-赢取礼物im属性 _lctype
     * 100-初始化
     * 101-同步
     * 102-开始
     * 105-结束
     */
    private attachmentSyncBean gameSyncbean;

    private attachmentResultBean gameResultbean;

    private WheelAttachmentInit wheelAttachmentInit;

    private WheelAttachmentResult wheelAttachmentResult;

    private PunishResutlBean punishResutlBean;

    private PunishInitBean punishInitBean;

    /**
     * Punish sync messages (101) are parsed with the init bean type but stored here, apart from
     * punishInitBean.
     */
    private PunishInitBean punishSyncBean;

    /**
     * Init (200) and sync (201) vote messages share VoteSyncBean; the type code decides which of
     * the two fields is filled.
     */
    private VoteSyncBean voteInitBean;

    private VoteSyncBean voteSyncBean;

    private VoteResultBean voteResultBean;



    public PunishInitBean getPunishInitBean() {
        return punishInitBean;
    }

    public void setPunishInitBean(PunishInitBean punishInitBean) {
        this.punishInitBean = punishInitBean;
    }

    public PunishInitBean getPunishSyncBean() {
        return punishSyncBean;
    }

    public void setPunishSyncBean(PunishInitBean syncInitBean) {
        this.punishSyncBean = syncInitBean;
    }

    public PunishResutlBean getPunishResutlBean() {
        return punishResutlBean;
    }

    public void setPunishResutlBean(PunishResutlBean punishResutlBean) {
        this.punishResutlBean = punishResutlBean;
    }

    public VoteSyncBean getVoteInitBean() {
        return voteInitBean;
    }

    public void setVoteInitBean(VoteSyncBean voteInitBean) {
        this.voteInitBean = voteInitBean;
    }

    public VoteSyncBean getVoteSyncBean() {
        return voteSyncBean;
    }

    public void setVoteSyncBean(VoteSyncBean voteSyncBean) {
        this.voteSyncBean = voteSyncBean;
    }

    public VoteResultBean getVoteResultBean() {
        return voteResultBean;
    }

    public void setVoteResultBean(VoteResultBean voteResultBean) {
        this.voteResultBean = voteResultBean;
    }

    public IMMessage() {

    }


    public IMMessage(int lcType) {
        this._lctype = lcType;
    }

    /**
     * The attribute pair goes into a new Lcattrs and _lctext stays null.
     */
    public IMMessage(int lcType, String lcAttr1, String lcAttr2) {
        this._lctype = lcType;
        _lcattrs = new Lcattrs(lcAttr1, lcAttr2);
    }

    public IMMessage(int lcType, String lcText, String lcAttr1, String lcAttr2, String lcAttr3) {
        this._lctype = lcType;
        this._lctext = lcText;
        // A null or empty third attribute becomes 0, and "3" becomes 3. Any other non-numeric text
        // makes Integer.parseInt throw NumberFormatException out of the constructor.
        _lcattrs = new Lcattrs(lcAttr1, lcAttr2, lcAttr3 == null || lcAttr3.isEmpty() ? 0 : Integer.parseInt(lcAttr3));
    }

    /**
     * The integer key is passed to Lcattrs first, while the string constructor above passes its
     * parsed number last.
     */
    public IMMessage(int lcType, String lcText, int lcKey, String lcAttr1, String lcAttr2) {
        this._lctype = lcType;
        this._lctext = lcText;
        _lcattrs = new Lcattrs(lcKey, lcAttr1, lcAttr2);
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public WheelAttachmentInit getWheelAttachmentInit() {
        return wheelAttachmentInit;
    }

    public void setWheelAttachmentInit(WheelAttachmentInit wheelAttachmentInit) {
        this.wheelAttachmentInit = wheelAttachmentInit;
    }

    public WheelAttachmentResult getWheelAttachmentResult() {
        return wheelAttachmentResult;
    }

    public void setWheelAttachmentResult(WheelAttachmentResult wheelAttachmentResult) {
        this.wheelAttachmentResult = wheelAttachmentResult;
    }

    public attachmentSyncBean getGameSyncbean() {
        return gameSyncbean;
    }

    public void setGameSyncbean(attachmentSyncBean gameSyncbean) {
        this.gameSyncbean = gameSyncbean;
    }

    public attachmentResultBean getGameResultbean() {
        return gameResultbean;
    }

    public void setGameResultbean(attachmentResultBean gameResultbean) {
        this.gameResultbean = gameResultbean;
    }

    public int get_lctype() {
        return _lctype;
    }

    public void set_lctype(int lctype) {
        this._lctype = lctype;
    }

    public String get_lctext() {
        return _lctext;
    }

    public void set_lctext(String lctext) {
        this._lctext = lctext;
    }

    public Lcattrs get_lcattrs() {
        return _lcattrs;
    }

    public void set_lcattrs(Lcattrs lcattrs) {
        this._lcattrs = lcattrs;
    }

    /**
     * A new Gson is created on each call. It serializes by the runtime class, so the fields of
     * subclasses such as GiftIMMessage are written too.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * 解析IM消息
     */
    public static IMMessage parseRongCloudIMMessage(String imMsgJson,String userId) {
        // Stays null if Gson throws on malformed JSON; that case returns null straight away,
        // without the log lines below.
        IMMessage msg=null;
        try {
            // Gson fills only fields whose names match top-level keys, such as _lctype, _lctext
            // and _lcattrs. The _attachment object is not a field here, so the helpers below read
            // it from the text.
            msg = new Gson().fromJson(imMsgJson, IMMessage.class);
        } catch (Exception e) {
            return msg;
        }
        if (msg != null) {
            // The raw text is stored before dispatch, so it is kept even when a helper fails.
            msg.setRawData(imMsgJson);
            msg.setUserId(userId);
            int lcType = msg.get_lctype();
            // Both bounds are exclusive. 100 and 199 count as games, 200 and 299 as shows, 1100
            // reaches the task branch and 401 the hit-monster branch, while 301 to 305 match no
            // branch and keep only the base fields.
            if (lcType>99&&lcType<200) {
                setGameMessage(msg,imMsgJson);
            } else if (lcType>199&&lcType<300) {
                setShowMessage(msg,imMsgJson);
            } else if (lcType==IMMESSAGE_TYPE_SHOW_TASK_RECORD) {
                setTaskMessageUserId(msg,imMsgJson);
            } else if (lcType==IMMESSAGE_TYPE_H5_GAME_START||lcType==IMMESSAGE_TYPE_H5_GAME_CLOSE) {
                setH5GameMessage(msg,imMsgJson);
            } else if (lcType==IMMESSAGE_TYPE_H5_GAME_HIT_MONSTER) {
                setHitMonsterMessage(msg,imMsgJson);
            }

        }else {
            // Reached when Gson returns null, which it does for null or empty input. Both log
            // lines run before null is returned.
            LogUtil.log("aaaaaa","解析消息e错误");
            // 发生意外，导致转换失败
            LogUtil.log(TAG, "error -> imMessage parse fail");
            return null;
        }

        return msg;
    }

    /**
     * Deserializes _attachment into H5HitMonsterBean. If _attachment is missing, getJSONObject
     * throws; the exception is printed and h5HitMonsterBean stays null.
     */
    private static void setHitMonsterMessage(IMMessage msg, String imMsgJson) {
        try {
            JSONObject object=new JSONObject(imMsgJson);
            JSONObject  jsonObject=object.getJSONObject("_attachment");
            Gson gson = new Gson();
            H5HitMonsterBean h5gameBean = gson.fromJson(jsonObject.toString(), H5HitMonsterBean.class);
            msg.setH5HitMonsterBean(h5gameBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles codes 402 and 403 with the same steps, filling h5gameBean. A missing attachment
     * leaves it null.
     */
    private static void setH5GameMessage(IMMessage msg, String imMsgJson) {
        try {
            JSONObject object=new JSONObject(imMsgJson);
            JSONObject  jsonObject=object.getJSONObject("_attachment");
            Gson gson = new Gson();
            H5GameImBean h5gameBean = gson.fromJson(jsonObject.toString(), H5GameImBean.class);
            msg.setH5gameBean(h5gameBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the userId string of the attachment. If the key is absent, getString throws
     * JSONException and taskUserId stays null.
     */
    private static void setTaskMessageUserId(IMMessage msg, String imMsgJson) {
        try {
            JSONObject object=new JSONObject(imMsgJson);
            JSONObject  attchjson=object.getJSONObject("_attachment");
            String userId = attchjson.getString("userId");
            msg.setTaskUserId(userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * If _attachment, its game object or the name is missing, a JSONException is logged and
     * gameName stays null. A name with no handler still sets gameName but fills no bean.
     */
    private static void setGameMessage(IMMessage msg, String imMsgJson) {
        try {
            JSONObject object=new JSONObject(imMsgJson);
            JSONObject  attchjson=object.getJSONObject("_attachment");
            String gameNmae = attchjson.getJSONObject("game").getString("name");
            msg.setGameName(gameNmae);
            if (GAME_DICE.equals(gameNmae)) {
                setDiceGameMessage(msg, attchjson);
            } else if (GAME_WHEEL.equals(gameNmae)) {
                setWheelGameMessage(msg, attchjson);
            } else if (GAME_PUNISH.equals(gameNmae)) {
                setPunishGameMessage(msg,attchjson);
            }

        } catch (Exception e) {
            LogUtil.log("haover","setGameMessage Exception");
        }

    }

    /**
     * Tests the literal codes 100, 101 and 105, which have the same values as GAME_INIT, GAME_SYNC
     * and GAME_END. It returns the same instance it was given, and the caller ignores the result.
     */
    private static IMMessage setPunishGameMessage(IMMessage msg, JSONObject attchjson) {

        if (100==msg.get_lctype()) {
            try {
                PunishInitBean punishInitBean = new Gson().fromJson(attchjson.toString(), PunishInitBean.class);
                msg.setPunishInitBean(punishInitBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (101==msg.get_lctype()) {
            try {
                PunishInitBean punishSyncBean = new Gson().fromJson(attchjson.toString(), PunishInitBean.class);
                msg.setPunishSyncBean(punishSyncBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (105==msg.get_lctype()) {
                try {
                    PunishResutlBean punishInitBean = new Gson().fromJson(attchjson.toString(), PunishResutlBean.class);
                    msg.setPunishResutlBean(punishInitBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return msg;
    }

    /**
     * Init, sync and begin (100, 101, 102) all fill gameSyncbean with the same bean type, and end
     * (105) fills gameResultbean. Pause, resume and event codes leave both null.
     */
    private static IMMessage setDiceGameMessage(IMMessage msg, JSONObject attchjson) {

        if (IMMessage.IMMESSAGE_TYPE_GAME_SYNC==msg.get_lctype()) {
            try {
                attachmentSyncBean gameSyncbean = new Gson().fromJson(attchjson.toString(), attachmentSyncBean.class);
                msg.setGameSyncbean(gameSyncbean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (IMMessage.IMMESSAGE_TYPE_GAME_INIT==msg.get_lctype()||IMMessage.IMMESSAGE_TYPE_GAME_BEGIN==msg.get_lctype()) {
            try {
                attachmentSyncBean gameSyncbean = new Gson().fromJson(attchjson.toString(), attachmentSyncBean.class);
                msg.setGameSyncbean(gameSyncbean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (IMMessage.IMMESSAGE_TYPE_GAME_END==msg.get_lctype()) {
            try {
                attachmentResultBean gameResultbean = new Gson().fromJson(attchjson.toString(), attachmentResultBean.class);
                msg.setGameResultbean(gameResultbean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg;
    }


    /**
     * Init and sync (100, 101) both fill wheelAttachmentInit, and end (105) fills
     * wheelAttachmentResult. Begin, pause, resume and event codes get no wheel bean.
     */
    private static IMMessage setWheelGameMessage(IMMessage msg, JSONObject attjson) {

        if (IMMessage.IMMESSAGE_TYPE_GAME_INIT==msg.get_lctype()
                ||IMMessage.IMMESSAGE_TYPE_GAME_SYNC==msg.get_lctype()) {
            try {
                WheelAttachmentInit wheelAttachmentInit = new Gson().fromJson(attjson.toString(), WheelAttachmentInit.class);
                msg.setWheelAttachmentInit(wheelAttachmentInit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (IMMessage.IMMESSAGE_TYPE_GAME_END==msg.get_lctype()) {
            try {
                WheelAttachmentResult wheelAttachmentResult = new Gson().fromJson(attjson.toString(), WheelAttachmentResult.class);
                msg.setWheelAttachmentResult(wheelAttachmentResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return msg;
    }

    /**
     * Follows the same steps as setGameMessage but reads the show object under _attachment. A
     * missing key is logged and leaves gameName null.
     */
    private static void setShowMessage(IMMessage msg, String imMsgJson) {
        try {
            JSONObject object=new JSONObject(imMsgJson);
            JSONObject  attchjson=object.getJSONObject("_attachment");
            String gameName = attchjson.getJSONObject("show").getString("name");
            msg.setGameName(gameName);
            if (SHOW_VOTE.equals(gameName)) {
                setVoteMessage(msg, attchjson);
            }

        } catch (Exception e) {
            LogUtil.log("haover","setShowMessage Exception");
        }

    }

    /**
     * Code 200 fills voteInitBean and 201 fills voteSyncBean, both as VoteSyncBean, and 205 fills
     * voteResultBean. Codes 206 and the rest keep only the show name.
     */
    private static IMMessage setVoteMessage(IMMessage msg, JSONObject attchjson) {
        if (IMMessage.IMMESSAGE_TYPE_SHOW_INIT==msg.get_lctype()) {
            try {
                VoteSyncBean voteInitBean = new Gson().fromJson(attchjson.toString(), VoteSyncBean.class);
                msg.setVoteInitBean(voteInitBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (IMMessage.IMMESSAGE_TYPE_SHOW_SYNC==msg.get_lctype()) {
            try {
                VoteSyncBean voteSyncBean = new Gson().fromJson(attchjson.toString(), VoteSyncBean.class);
                msg.setVoteSyncBean(voteSyncBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (IMMessage.IMMESSAGE_TYPE_SHOW_END==msg.get_lctype()) {
            try {
                VoteResultBean resultBean = new Gson().fromJson(attchjson.toString(), VoteResultBean.class);
                msg.setVoteResultBean(resultBean);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        return msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints only rawData, so a message built by a constructor rather than parsed prints
     * rawData='null'.
     */
    @Override
    public String toString() {
        return "IMMessage{" +
                "rawData='" + rawData + '\'' +
                '}';
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getTaskUserId() {
        return taskUserId;
    }

    public void setTaskUserId(String taskUserId) {
        this.taskUserId = taskUserId;
    }

    public H5GameImBean getH5gameBean() {
        return h5gameBean;
    }

    public void setH5gameBean(H5GameImBean h5gameBean) {
        this.h5gameBean = h5gameBean;
    }

    public H5HitMonsterBean getH5HitMonsterBean() {
        return h5HitMonsterBean;
    }

    public void setH5HitMonsterBean(H5HitMonsterBean h5HitMonsterBean) {
        this.h5HitMonsterBean = h5HitMonsterBean;
    }

    /**
     * Target of setH5GameMessage for codes 402 and 403. SerializedName maps the attachment's
     * snake_case keys onto these fields.
     */
    public static class H5GameImBean {
        @SerializedName("game_id")
        private String gameId;
        @SerializedName("video_id")
        private String videoId;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }
    }

    public static class H5HitMonsterBean {
        @SerializedName("game_id")
        private String gameId;
        /**
         * Gson accepts either key for this field.
         */
        @SerializedName(value = "videoId", alternate = {"video_id"})
        private String videoId;
        private String userId;
        /**
         * Nested object under the attachment's data key, with snake_case keys for the user and
         * monster names.
         */
        private HitMonster data;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public HitMonster getData() {
            return data;
        }

        public void setData(HitMonster data) {
            this.data = data;
        }
    }

    public static class HitMonster {
        @SerializedName("user_name")
        private String userName;
        @SerializedName("monster_name")
        private String monsterName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMonsterName() {
            return monsterName;
        }

        public void setMonsterName(String monsterName) {
            this.monsterName = monsterName;
        }
    }
}
