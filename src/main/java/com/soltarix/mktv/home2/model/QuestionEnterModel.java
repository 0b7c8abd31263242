/*
 * Holds the data for entering a question round, filled by Gson from JSON: stream and chat room
 * ids, the play address, viewer and question counts, comment and gag flags, a user block with card
 * counts and result, the last answered question, the round timeline, several advance-time values,
 * a bonus, a count-down and an error tip. Each annotated field binds to its named snake_case key,
 * while timeline and bonus carry no annotation and bind to keys spelled like the field. Keys
 * missing from the JSON leave ints at 0, booleans false and objects null.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.question.control.model.QusLineTimeItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionEnterModel {

    /**
     * Named values for gagStatus, so callers can compare with GAG_FORBIDDEN_ON instead of a bare
     * 1.
     */
    public static final int GAG_FORBIDDEN_OFF  = 0;
    public static final int GAG_FORBIDDEN_ON  = 1;

    @SerializedName("stream_id")
    private String streamId;

    @SerializedName("rtmp_play_url")
    private String rtmpPlayUrl;

    @SerializedName("realtime_viewer_num")
    private int realtimeViewerNum;

    @SerializedName("chatroom_id")
    private String chatroomId;

    @SerializedName("msg_room_id")
    private String msgRoomId;//弹幕房间号

    @SerializedName("question_amount")
    private int questionAmount;

    /**
     * When the key is missing Gson leaves this false, which reads as not allowed to send comments.
     */
    @SerializedName("can_comment")
    private boolean canComment;//true可以发送弹幕，false不可以发送弹幕

    /**
     * When the key is missing this stays 0, which the note above treats as not gagged.
     */
    @SerializedName("gag_status")
    private int gagStatus;//表示用户是否被禁言，0 表示正常，1 为被禁言

    //用户信息，含复活卡、排除卡、神选卡信息、答题结果
    @SerializedName("user")
    private UserBean user;

    //已回答过的问题信息
    @SerializedName("used_questions")
    private UsedQuestionsBean usedQuestions;

    /**
     * 游戏的所有流程
     */
    private List<QusLineTimeItem> timeline;

    /**
     * The three advance-time values are independent ints, one each for answer, question and rank;
     * each is 0 when its key is absent.
     */
    @SerializedName("answer_allow_advance_time")
    private int answerAllowAdvanceTime;

    @SerializedName("question_allow_advance_time")
    private int questionAllowAdvanceTime;

    @SerializedName("rank_allow_advance_time")
    private int rankAllowAdvanceTime;

    /**
     * Declared long while the other counts are int, so a value above 2147483647 still fits; with
     * no annotation it binds to the key "bonus".
     */
    private long bonus;

    @SerializedName("bonus_wall_time")
    private int bonusWallTime;

    @SerializedName("count_down")
    private int countDown;

    /**
     * 网络错误提示文案
     */
    @SerializedName("network_error_tip")
    private String networkErrorTip;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getRtmpPlayUrl() {
        return rtmpPlayUrl;
    }

    public void setRtmpPlayUrl(String rtmpPlayUrl) {
        this.rtmpPlayUrl = rtmpPlayUrl;
    }

    public int getRealtimeViewerNum() {
        return realtimeViewerNum;
    }

    public void setRealtimeViewerNum(int realtimeViewerNum) {
        this.realtimeViewerNum = realtimeViewerNum;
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

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public long getBonus() {
        return bonus;
    }

    public void setBonus(long bonus) {
        this.bonus = bonus;
    }

    public int getBonusWallTime() {
        return bonusWallTime;
    }

    public void setBonusWallTime(int bonusWallTime) {
        this.bonusWallTime = bonusWallTime;
    }

    /**
     * Returns null when the JSON carried no user key, so check it before reading card counts.
     */
    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public UsedQuestionsBean getUsedQuestions() {
        return usedQuestions;
    }

    public void setUsedQuestions(UsedQuestionsBean usedQuestions) {
        this.usedQuestions = usedQuestions;
    }

    public int getGagStatus() {
        return gagStatus;
    }

    public void setGagStatus(int gagStatus) {
        this.gagStatus = gagStatus;
    }

    /**
     * Returns the same list instance that Gson built, not a copy, so a caller changing it changes
     * it for every holder of this model; it is null when the key is absent.
     */
    public List<QusLineTimeItem> getTimeline() {
        return timeline;
    }

    public void setTimeline(List<QusLineTimeItem> timeline) {
        this.timeline = timeline;
    }

    public int getQuestionAmount() {
        return questionAmount;
    }

    public void setQuestionAmount(int questionAmount) {
        this.questionAmount = questionAmount;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public int getQuestionAllowAdvanceTime() {
        return questionAllowAdvanceTime;
    }

    public void setQuestionAllowAdvanceTime(int questionAllowAdvanceTime) {
        this.questionAllowAdvanceTime = questionAllowAdvanceTime;
    }

    public int getAnswerAllowAdvanceTime() {
        return answerAllowAdvanceTime;
    }

    public void setAnswerAllowAdvanceTime(int answerAllowAdvanceTime) {
        this.answerAllowAdvanceTime = answerAllowAdvanceTime;
    }

    public int getRankAllowAdvanceTime() {
        return rankAllowAdvanceTime;
    }

    public void setRankAllowAdvanceTime(int rankAllowAdvanceTime) {
        this.rankAllowAdvanceTime = rankAllowAdvanceTime;
    }

    public String getNetworkErrorTip() {
        return networkErrorTip;
    }

    public void setNetworkErrorTip(String networkErrorTip) {
        this.networkErrorTip = networkErrorTip;
    }

    /**
     * Per-user block whose card counts and use counts are separate fields; nothing here derives
     * remaining cards from them, so each value is exactly as sent.
     */
    public static class UserBean {
        //答题结果
        private int result;

        @SerializedName("resurrection_card_num")
        private int resurrectionCardNum;//用户现有复活卡数量

        @SerializedName("resurrection_card_status")
        private int resurrectionCardStatus;//用户现有复活卡状态

        @SerializedName("exclude_card_num")
        private int excludeCardNum;//排除卡数量

        @SerializedName("exclude_card_use_count")
        private int excludeCardUseCount;//排除卡使用数量

        /**
         * The JSON key double_card_use_count binds to doubleCardUsedTimes; the Java name differs
         * from the key, so search by the key when matching server data.
         */
        @SerializedName("double_card_use_count")
        private int doubleCardUsedTimes;//神选卡使用数量

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getResurrectionCardNum() {
            return resurrectionCardNum;
        }

        public void setResurrectionCardNum(int resurrectionCardNum) {
            this.resurrectionCardNum = resurrectionCardNum;
        }

        public int getResurrectionCardStatus() {
            return resurrectionCardStatus;
        }

        public void setResurrectionCardStatus(int resurrectionCardStatus) {
            this.resurrectionCardStatus = resurrectionCardStatus;
        }

        public int getExcludeCardNum() {
            return excludeCardNum;
        }

        public void setExcludeCardNum(int excludeCardNum) {
            this.excludeCardNum = excludeCardNum;
        }

        public int getExcludeCardUseCount() {
            return excludeCardUseCount;
        }

        public void setExcludeCardUseCount(int excludeCardUseCount) {
            this.excludeCardUseCount = excludeCardUseCount;
        }

        public int getDoubleCardUsedTimes() {
            return doubleCardUsedTimes;
        }

        public void setDoubleCardUsedTimes(int doubleCardUsedTimes) {
            this.doubleCardUsedTimes = doubleCardUsedTimes;
        }
    }

    /**
     * A single object rather than a list: it holds one question id, the chosen option id and a
     * number. The number field has no annotation, so it binds to the key "number", and all three
     * read 0 when their keys are absent.
     */
    public static class UsedQuestionsBean {
        @SerializedName("question_id")
        private int questionId;

        @SerializedName("option_id")
        private int optionId;

        private int number;

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public int getOptionId() {
            return optionId;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }

}
