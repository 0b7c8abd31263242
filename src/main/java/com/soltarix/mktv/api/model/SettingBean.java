/*
 * Holds a configuration payload mapped from JSON with Gson: each @SerializedName gives the JSON
 * key, and a field without one takes its key from the field name under Gson's default naming.
 * Nested static classes model the sub-objects: advert, about entries, guess links, user-action
 * timings, animation and preview config, and the H5 jump target. The outer class only stores and
 * hands back these values through plain getters and setters, with no checks and no logic linking
 * fields. Flags arrive as ints or Strings exactly as sent. A missing numeric key leaves 0 and a
 * missing object, list or String key leaves null, so callers must handle null sub-objects.
 */
package com.soltarix.mktv.api.model;

import com.soltarix.mktv.home2.model.QuestionHomeBean;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingBean {

    /**
     * In shift form HOME is 1 and PLAY is 2; ME below is the plain value 3.
     */
    public static final int SWITCH_TAB_HOME = 0x1 << 0;
    public static final int SWITCH_TAB_PLAY = 0x1 << 1;
    public static final int SWITCH_TAB_ME   = 3;

    /**
     * Held as a String rather than a boolean or int, so the server's text is kept verbatim and
     * callers compare text; null when the key is absent, as with hideTv below.
     */
    @SerializedName("hide_szww") private String   hideSzww;                //是否隐藏知晓问问
    @SerializedName("hide_tv")   private String   hideTv;                  //是否隐藏TV
    /**
     * The 0/1 codes arrive as text here, so checks must compare against the strings "0" or "1",
     * and an absent key gives null rather than either code.
     */
    @SerializedName("show_condition") private String  showCondition;       //首页视频宣传展示条件 : 0 常驻 ；1新闻接口
    @SerializedName("agreement_url") private String   agreementUrl;                   //用户服务条款
    @SerializedName("pull_type") private String   pullType;                           //直播拉流方式
    /**
     * Gson only writes fields whose keys appear, so a missing key leaves the Java default 0.
     */
    @SerializedName("register_prize") private int      registerPrize;                 //注册奖励数量
    @SerializedName("live_warning") private String   liveWarning;                     //直播间顶部提示
    /**
     * Null when the key is absent, but an empty JSON array gives an empty list, so callers need to
     * check for both.
     */
    @SerializedName("about_us") private List<AboutBean>   aboutUs;                      //关于我们
    @SerializedName("speak_list") private QuickReply speakList;                        //快速回复
    /**
     * The Java name is unrelated to the JSON key and only the annotation ties them, so keep the
     * annotation when renaming this field or linkLiveTools.
     */
    @SerializedName("ddz_djzx_url") private String   linkReward;                      //打赏规则/打赏礼物页面连接
    @SerializedName("zbzs_url") private String   linkLiveTools;                    //直播助手底部链接
    /**
     * An absent key leaves 0, which by the listed codes means the module is not shown.
     */
    @SerializedName("short_video_module") private int      showShortVideo;           //首页是否展示小视频模块: 0不展示 1展示
    @SerializedName("red_packet") private int      redPacket;          //是否展示红包
    private AdvertH5Bean advertisement;  //视频直播间广告
    private GuessBean   guess;
    @SerializedName("user_action") private UserAction userAction;         //用户行为配置
    /**
     * An absent key leaves 0, the first of the two listed cases.
     */
    @SerializedName("short_video_comment") private int      shortVideoComment;        //小视频评论相关 0 单个小视频直播间 1 不是单个
    private QuizCardConfig quizCardConfig;      //答题卡配置
    /**
     * The card config that the quiz screens load on their own and keep here for the others.
     */
    private QuestionCardConfig mQuestionCardConfig;
    /**
     * Plain int read as sent; 0 when the server omits the key.
     */
    @SerializedName("send_comment_limit") private int      sendCommentLimit;
    /**
     * Reuses the share config type nested in QuestionHomeBean, so any change to that nested class
     * also changes how this key is parsed.
     */
    private QuestionHomeBean.ShareConfig  shareConfig;
    /**
     * Read as a raw int with no mapping here; an absent key leaves 0.
     */
    @SerializedName("home_switch_show") private int      homeTabSwitch;
    @SerializedName("animation_config") private AnimationConfig animationConfig; //特效
    /**
     * An absent key leaves 0; the class itself gives the values no meaning.
     */
    @SerializedName("task_switch") private int      taskSwitch;               //新手任务开关
    /**
     * An absent key leaves 0, which selects the back-end configured order.
     */
    @SerializedName("topic_display_order_status") private int      topicDisplayOrderStatus;  //0:按后台配置展现 1：按发送时间展现
    /**
     * The sense is inverted, with 0 showing and 1 hiding, so an absent key, which leaves 0, shows
     * the topic; the music flag below works the same way.
     */
    @SerializedName("ugc_page_topic_status") private int      ugcPageTopicStatus;       //话题是否展示 0 展示 1不展示
    @SerializedName("ugc_page_music_status") private int      ugcPageMusicStatus;       //音乐是否展示 0 展示 1不展示
	/**
	 * Unlike the other fields this one is public, so it can be read or assigned directly as well
	 * as through getJumpH5Url, and both paths touch the same field.
	 */
	@SerializedName("jump_h5_url") public  JumpH5Url jumpH5Url;

    public String getHideSzww() {
        return hideSzww;
    }

    public void setHideSzww(String hideSzww) {
        this.hideSzww = hideSzww;
    }

    public String getHideTv() {
        return hideTv;
    }

    public void setHideTv(String hideTv) {
        this.hideTv = hideTv;
    }

    public String getShowCondition() {
        return showCondition;
    }

    public void setShowCondition(String showCondition) {
        this.showCondition = showCondition;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getPullType() {
        return pullType;
    }

    public void setPullType(String pullType) {
        this.pullType = pullType;
    }

    public int getRegisterPrize() {
        return registerPrize;
    }

    public void setRegisterPrize(int registerPrize) {
        this.registerPrize = registerPrize;
    }

    public String getLiveWarning() {
        return liveWarning;
    }

    public void setLiveWarning(String liveWarning) {
        this.liveWarning = liveWarning;
    }

    public List<AboutBean> getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(List<AboutBean> aboutUs) {
        this.aboutUs = aboutUs;
    }

    public QuickReply getSpeakList() {
        return speakList;
    }

    public void setSpeakList(QuickReply speakList) {
        this.speakList = speakList;
    }

    public String getLinkReward() {
        return linkReward;
    }

    public void setLinkReward(String linkReward) {
        this.linkReward = linkReward;
    }

    public String getLinkLiveTools() {
        return linkLiveTools;
    }

    public void setLinkLiveTools(String linkLiveTools) {
        this.linkLiveTools = linkLiveTools;
    }

    public int getShowShortVideo() {
        return showShortVideo;
    }

    public void setShowShortVideo(int showShortVideo) {
        this.showShortVideo = showShortVideo;
    }

    /**
     * Returns the raw int despite the is-prefix, so callers compare it to a value themselves
     * instead of using it as a boolean.
     */
    public int isRedPacket() {
        return redPacket;
    }

    public void setRedPacket(int redPacket) {
        this.redPacket = redPacket;
    }

    public AdvertH5Bean getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(AdvertH5Bean advertisement) {
        this.advertisement = advertisement;
    }

    public GuessBean getGuess() {
        return guess;
    }

    public void setGuess(GuessBean guess) {
        this.guess = guess;
    }

    public UserAction getUserAction() {
        return userAction;
    }

    public void setUserAction(UserAction userAction) {
        this.userAction = userAction;
    }

    public int getShortVideoComment() {
        return shortVideoComment;
    }

    public void setShortVideoComment(int shortVideoComment) {
        this.shortVideoComment = shortVideoComment;
    }

    /**
     * These accessor names keep the field's m prefix, unlike the other accessors in this class.
     */
    public QuestionCardConfig getmQuestionCardConfig() {
        return mQuestionCardConfig;
    }

    public void setmQuestionCardConfig(QuestionCardConfig questionCardConfig) {
        this.mQuestionCardConfig = questionCardConfig;
    }

    /**
     * Separate from mQuestionCardConfig: the two fields hold different types and are set
     * independently.
     */
    public QuizCardConfig getQuizCardConfig() {
        return quizCardConfig;
    }

    public void setQuizCardConfig(QuizCardConfig quizCardConfig) {
        this.quizCardConfig = quizCardConfig;
    }

    public int getSendCommentLimit() {
        return sendCommentLimit;
    }

    public void setSendCommentLimit(int sendCommentLimit) {
        this.sendCommentLimit = sendCommentLimit;
    }

    public QuestionHomeBean.ShareConfig getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(QuestionHomeBean.ShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    public int getHomeTabSwitch() {
        return homeTabSwitch;
    }

    public void setHomeTabSwitch(int homeTabSwitch) {
        this.homeTabSwitch = homeTabSwitch;
    }

    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    public void setAnimationConfig(AnimationConfig animationConfig) {
        this.animationConfig = animationConfig;
    }

    public int getTaskSwitch() {
        return taskSwitch;
    }

    public void setTaskSwitch(int taskSwitch) {
        this.taskSwitch = taskSwitch;
    }

    public int getTopicDisplayOrderStatus() {
        return topicDisplayOrderStatus;
    }

    public void setTopicDisplayOrderStatus(int topicDisplayOrderStatus) {
        this.topicDisplayOrderStatus = topicDisplayOrderStatus;
    }

    public int getUgcPageTopicStatus() {
        return ugcPageTopicStatus;
    }

    public void setUgcPageTopicStatus(int ugcPageTopicStatus) {
        this.ugcPageTopicStatus = ugcPageTopicStatus;
    }

    public int getUgcPageMusicStatus() {
        return ugcPageMusicStatus;
    }

    public void setUgcPageMusicStatus(int ugcPageMusicStatus) {
        this.ugcPageMusicStatus = ugcPageMusicStatus;
    }

    public JumpH5Url getJumpH5Url() {
        return jumpH5Url;
    }

    public void setJumpH5Url(JumpH5Url jumpH5Url) {
        this.jumpH5Url = jumpH5Url;
    }
	
	/**
	 * All four keys are optional; missing int keys leave 0, so a stayTime or id of 0 can just mean
	 * the server sent none.
	 */
	public static class AdvertH5Bean {
        @SerializedName("h5_url") private String h5Url;
        @SerializedName("img_url") private String imageUrl;
        /**
         * No annotation, so the JSON key is id as written.
         */
        private int    id;
        @SerializedName("stay_time") private int    stayTime;

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStayTime() {
            return stayTime;
        }

        public void setStayTime(int stayTime) {
            this.stayTime = stayTime;
        }
    }

    /**
     * One element of the about list; the type code decides which of the other fields the entry
     * relies on.
     */
    public static class AboutBean {
        private String name;                    //服务条款名字
        private int    type;                    //0: 内置文字  1: 后台配置文字  2: 内置跳转h5  3: 后台配置h5 4: 内置跳转到我页面 5: 手机号/邮箱
        private String content;                 //type为后台配置的时候才有。因为type 1，3类型，是后台配置的某个字段；type 5是手机号和邮箱；
        /**
         * The short keys attach_a and attach_i feed the two platform suffixes; each is null when
         * the server omits it.
         */
        @SerializedName("attach_a") private String androidKey;               //android需要拼在链接（h5）后面的key
        @SerializedName("attach_i") private String iosKey;                   //ios需要拼在链接（h5）后面的key

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAndroidKey() {
            return androidKey;
        }

        public void setAndroidKey(String androidKey) {
            this.androidKey = androidKey;
        }

        public String getIosKey() {
            return iosKey;
        }

        public void setIosKey(String iosKey) {
            this.iosKey = iosKey;
        }
    }

    /**
     * The fields have package access, so code in this package can read them without the getters;
     * Gson fills them the same way as private fields.
     */
    public static class GuessBean {
        @SerializedName("my_guess_history_url") String guessHistoryUrl;
        @SerializedName("my_guess_home_url")    String guessHomeUrl;

        public String getGuessHistoryUrl() {
            return guessHistoryUrl;
        }

        public void setGuessHistoryUrl(String guessHistoryUrl) {
            this.guessHistoryUrl = guessHistoryUrl;
        }

        public String getGuessHomeUrl() {
            return guessHomeUrl;
        }

        public void setGuessHomeUrl(String guessHomeUrl) {
            this.guessHomeUrl = guessHomeUrl;
        }
    }

    /**
     * Both limits are longs read verbatim, with no unit conversion here and 0 when a key is
     * missing.
     */
    public static class UserAction {
        //观看直播最少时长
        @SerializedName("watch_live_min_time") long watchLiveMinTime;
        //观看小视频最少时长
        @SerializedName("watch_min_video_min_time") long watchVideoMinTime;

        public long getWatchLiveMinTime() {
            return watchLiveMinTime;
        }

        public void setWatchLiveMinTime(long watchLiveMinTime) {
            this.watchLiveMinTime = watchLiveMinTime;
        }

        public long getWatchVideoMinTime() {
            return watchVideoMinTime;
        }

        public void setWatchVideoMinTime(long watchVideoMinTime) {
            this.watchVideoMinTime = watchVideoMinTime;
        }
    }

    /**
     * Each String field is null when its key is absent, so callers check before loading an asset.
     */
    public static class AnimationConfig {
        @SerializedName("pre_bg") private String preBg; //节目预告背景
        @SerializedName("ques_bg") private String quesBg; //答题页面背景
        @SerializedName("welcome_anima") private String welcomeAnima; //欢迎问答动画
        @SerializedName("start_ques_anima") private String startQuesAnima; //开始答题动画
        @SerializedName("victory_anima") private String victoryAnima; //胜利动画
        @SerializedName("result_anima") private String resultAnima; //结果动画
        @SerializedName("trailer_anima") private String trailerAnima; //片花动画


        /**
         * Each PreConfig entry pairs an image and a title with a list of text strings.
         */
        @SerializedName("pre_config") private List<PreConfig> preConfig; //节目预告配置

        /**
         * No annotation, so the JSON key is trailer as written; null when absent.
         */
        private List<String> trailer; //片花列表
        public String getPreBg() {
            return preBg;
        }

        public void setPreBg(String preBg) {
            this.preBg = preBg;
        }

        public String getQuesBg() {
            return quesBg;
        }

        public void setQuesBg(String quesBg) {
            this.quesBg = quesBg;
        }

        public String getWelcomeAnima() {
            return welcomeAnima;
        }

        public void setWelcomeAnima(String welcomeAnima) {
            this.welcomeAnima = welcomeAnima;
        }

        public String getStartQuesAnima() {
            return startQuesAnima;
        }

        public void setStartQuesAnima(String startQuesAnima) {
            this.startQuesAnima = startQuesAnima;
        }

        public String getVictoryAnima() {
            return victoryAnima;
        }

        public void setVictoryAnima(String victoryAnima) {
            this.victoryAnima = victoryAnima;
        }

        public String getResultAnima() {
            return resultAnima;
        }

        public void setResultAnima(String resultAnima) {
            this.resultAnima = resultAnima;
        }

        public String getTrailerAnima() {
            return trailerAnima;
        }

        public void setTrailerAnima(String trailerAnima) {
            this.trailerAnima = trailerAnima;
        }

        public List<PreConfig> getPreConfig() {
            return preConfig;
        }

        public void setPreConfig(List<PreConfig> preConfig) {
            this.preConfig = preConfig;
        }

        public List<String> getTrailer() {
            return trailer;
        }

        public void setTrailer(List<String> trailer) {
            this.trailer = trailer;
        }
    }

    /**
     * Element type of preConfig; its keys img, text and title match the field names, so no
     * annotation is needed.
     */
    public static class PreConfig{
        private String img;
        private List<String> text;
        private String title;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public List<String> getText() {
            return text;
        }

        public void setText(List<String> text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
	
	/**
	 * The keys for url and title match their field names, while the other two fields map from
	 * snake_case keys through annotations.
	 */
	public static class JumpH5Url {
        String url;
        /**
         * An absent key leaves 0, the not-third-party case.
         */
        @SerializedName("is_third") int    isThird;   //是否为第三方h5 0：否 1：是
        @SerializedName("third_appid") String thirdAppid;
        String title;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIsThird() {
            return isThird;
        }

        public void setIsThird(int isThird) {
            this.isThird = isThird;
        }

        public String getThirdAppid() {
            return thirdAppid;
        }

        public void setThirdAppid(String thirdAppid) {
            this.thirdAppid = thirdAppid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
	
	/**
	 * These status codes are Strings "0" and "1", so compare them with equals, not ==, against
	 * values read from JSON.
	 */
	public static final String AUTHOR_COMPLETE    = "0";
    public static final String AUTHOR_FIRST_STEP  = "1";
	
}
