/*
 * Holds the quiz home page state that Gson fills from the annotated JSON keys. It covers live
 * status, stream and room ids, bonus, activity texts and links, and two nested objects. UserBean
 * carries the current user's quiz standing and card counts, and ShareConfig carries one integer
 * per share scene. Fields without an annotation (bonus, user, time) map to JSON keys equal to
 * their field names. The status constants are declared for comparison with liveStatus; nothing in
 * the class uses them.
 */
package com.soltarix.mktv.home2.model;

import com.google.gson.annotations.SerializedName;

public class QuestionHomeBean {

    //直播状态
    // 0 没有直播 1 准备中 2 直播中
    public static final int STATUS_LIVE_NO = 0;
    /**
     * The three live states are 0, 1 and 2 as listed above; any other value from the server
     * matches none of these constants.
     */
    public static final int STATUS_LIVE_PREPARE = 1;
    public static final int STATUS_LIVE_ING = 2;
    //是否使用 复活卡
    public static final int STATUS_LIVE_CARD_USED = 0x0;
    /**
     * The card-use flag is 0 for used and 1 for not used. No field in this class stores this flag.
     */
    public static final int STATUS_LIVE_NO_USE = 0x1;

    //预热时间
    @SerializedName("preheat_time")
    private int preHeatTime;
    /**
     * Stream id of the quiz live broadcast; null when the key is absent.
     */
    @SerializedName("stream_id")
    private String streamId;
    /**
     * Chat room id and message room id are separate keys and can differ; each is null when absent.
     */
    @SerializedName("chatroom_id")
    private String chatroomId;
    @SerializedName("msg_room_id")
    private String msgRoomId;
    /**
     * Mapped from "bonus" by its field name. A long keeps large totals from overflowing an int.
     */
    private long bonus;
    //直播状态 0 没有直播 1 准备中 2 直播中
    @SerializedName("live_status")
    private int liveStatus;
    /**
     * Nested user object from "user". Gson leaves it null when the key is absent, so callers need
     * a null check before reading card counts.
     */
    private UserBean user;
    /**
     * Mapped from "time" by field name and stored as a long; it is 0 when absent.
     */
    private long time;
    //活动名称
    @SerializedName("date_title")
    private String dateTitle;
    /**
     * Text from no_activity_text, kept alongside dateTitle; both are null when their keys are
     * missing.
     */
    @SerializedName("no_activity_text")
    private String noActivityText;
    /**
     * The field is named rankListUrl, but the JSON key is ranking_list_url, so renaming the
     * annotation breaks the mapping.
     */
    @SerializedName("ranking_list_url")
    private String rankListUrl;
    /**
     * Link string from activity_url; null when absent.
     */
    @SerializedName("activity_url")
    private String activityUrl;

    //分享信息配置
    @SerializedName("share_config")
    private ShareConfig shareConfig;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public String getMsgRoomId() {
        return msgRoomId;
    }

    public void setMsgRoomId(String msgRoomId) {
        this.msgRoomId = msgRoomId;
    }

    public long getBonus() {
        return bonus;
    }

    public void setBonus(long bonus) {
        this.bonus = bonus;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }


    public String getDateTitle() {
        return dateTitle;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getNoActivityText() {
        return noActivityText;
    }

    public void setNoActivityText(String noActivityText) {
        this.noActivityText = noActivityText;
    }

    public String getRankListUrl() {
        return rankListUrl;
    }

    public void setRankListUrl(String rankListUrl) {
        this.rankListUrl = rankListUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public int getPreHeatTime() {
        return preHeatTime;
    }

    public void setPreHeatTime(int preHeatTime) {
        this.preHeatTime = preHeatTime;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(ShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    /**
     * The current user's quiz standing, filled from the nested "user" object; every missing
     * numeric key stays 0.
     */
    public static class UserBean {
        @SerializedName("get_bonus")
        private long getBonus;
        /**
         * Mapped from "ranking" by its field name, with no annotation.
         */
        private int ranking;
        //复活卡数量
        @SerializedName("resurrection_card_num")
        private int resurrectionCardNum;
        //邀请码状态
        @SerializedName("invitation_code_status")
        private int invitationCodeStatus;
        //排除卡数量
        @SerializedName("exclude_card_num")
        private int excludeCardNum;
        //可提现金额
        @SerializedName("available_money")
        private int availableMoney;

        public long getGetBonus() {
            return getBonus;
        }

        public void setGetBonus(long getBonus) {
            this.getBonus = getBonus;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public int getResurrectionCardNum() {
            return resurrectionCardNum;
        }

        public void setResurrectionCardNum(int resurrectionCardNum) {
            this.resurrectionCardNum = resurrectionCardNum;
        }

        public int getInvitationCodeStatus() {
            return invitationCodeStatus;
        }

        public void setInvitationCodeStatus(int invitationCodeStatus) {
            this.invitationCodeStatus = invitationCodeStatus;
        }

        public int getExcludeCardNum() {
            return excludeCardNum;
        }

        public void setExcludeCardNum(int excludeCardNum) {
            this.excludeCardNum = excludeCardNum;
        }

        public int getAvailableMoney() {
            return availableMoney;
        }

        public void setAvailableMoney(int availableMoney) {
            this.availableMoney = availableMoney;
        }
    }

    /**
     * Six integers keyed by quiz share scene; Gson leaves any missing key at 0, so an absent
     * share_config object yields null rather than zeros.
     */
    public static class ShareConfig {
        @SerializedName("quiz_home_page_card")
        private int quizHomePageCard;
        @SerializedName("quiz_live_card")
        private int quizLiveCard;
        @SerializedName("quiz_live")
        private int quizLive;
        @SerializedName("quiz_fail")
        private int quizFail;
        @SerializedName("quiz_success")
        private int quizSuccess;
        @SerializedName("quiz_come_late")
        private int quizComeLate;

        public int getQuizHomePageCard() {
            return quizHomePageCard;
        }

        public void setQuizHomePageCard(int quizHomePageCard) {
            this.quizHomePageCard = quizHomePageCard;
        }

        public int getQuizLive() {
            return quizLive;
        }

        public void setQuizLive(int quizLive) {
            this.quizLive = quizLive;
        }

        public int getQuizLiveCard() {
            return quizLiveCard;
        }

        public void setQuizLiveCard(int quizLiveCard) {
            this.quizLiveCard = quizLiveCard;
        }

        public int getQuizFail() {
            return quizFail;
        }

        public void setQuizFail(int quizFail) {
            this.quizFail = quizFail;
        }

        public int getQuizSuccess() {
            return quizSuccess;
        }

        public void setQuizSuccess(int quizSuccess) {
            this.quizSuccess = quizSuccess;
        }

        public int getQuizComeLate() {
            return quizComeLate;
        }

        public void setQuizComeLate(int quizComeLate) {
            this.quizComeLate = quizComeLate;
        }
    }
}
