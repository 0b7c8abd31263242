/*
 * Holds one video feed entry parsed by Gson: a recorded video, live stream, playback, topic or
 * interactive drama item, with its counters, stream addresses, author and options. Gson fills each
 * field from the JSON key in its @SerializedName, and unannotated fields from a key spelled like
 * the field itself. The class is Serializable, so whole entries, nested UserBean and LiveDataBean
 * included, can travel through Java serialization. As a MultiItemEntity it tells a multi-type list
 * adapter which row layout to use, through getItemType. Apart from plain accessors, getCreateTime
 * converts the stored time and the static getTopicCount counts topic entries in a list.
 */
package com.soltarix.mktv.play.model.remodel;

import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.play.model.InteractionVideoModel;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 视频详情数据模型
 */

public class FeedModel implements MultiItemEntity,Serializable {
    //视频状态
    public static final int VIDEO_STATUS_LIVEING = 0x1;
    /**
     * Paired with VIDEO_STATUS_LIVEING (1), these give three distinct status codes, 1 to 3.
     */
    public static final int VIDEO_STATUS_BREAK = 0x2;
    public static final int VIDEO_STATUS_ENDED = 0x3;

    /**
     * These two values describe the same item kinds as HOME_29S_VIDEO_ITEM_TYPE_TOPIC and
     * HOME_29S_VIDEO_ITEM_TYPE_HORMAL below, but the numbers do not line up: INTERACTION shares 1
     * with TOPIC, while COMMON is 2.
     */
    public static final int HOME_29S_VIDEO_ITEM_TYPE_COMMON = 0x2;
    public static final int HOME_29S_VIDEO_ITEM_TYPE_INTERACTION =  0x1;

    /**
     * These match the codes in the comment on the orientation field: 1 for landscape and 2 for
     * portrait.
     */
    public static final int ORIENTATION_LANDSCAPE =  0x1;
    public static final int ORIENTATION_PORTRAIT =  0x2;

    public static final int LIVE_TYPE_NORMAL =  0x1;
    public static final int LIVE_TYPE_LANDING_PAGE_VIDEO =  0x2;

    /**
     * getTopicCount compares displayType against this value, 1. Any item whose display_type is 1
     * is counted, including one meant as HOME_29S_VIDEO_ITEM_TYPE_INTERACTION, which has the same
     * value.
     */
    public static final int HOME_29S_VIDEO_ITEM_TYPE_TOPIC = 0x1;
    /**
     * An int field defaults to 0, so an item whose JSON lacks display_type reads as this normal
     * type.
     */
    public static final int HOME_29S_VIDEO_ITEM_TYPE_HORMAL = 0x0;

    /**
     * These are six distinct consecutive codes, 1 to 6, so each can serve as its own key wherever
     * they are compared.
     */
    public static final int USER_CENTER_VIDEO_ITEM_TYPE_SHORTVIDEO   = 0X01;
    public static final int USER_CENTER_VIDEO_ITEM_TYPE_NORMAL_VIDEO = 0X02;
    public static final int USER_CENTER_VIDEO_ITEM_TYPE_LIVE         = 0X03;
    public static final int USER_CENTER_VIDEO_ITEM_TYPE_PLAY_BACK    = 0X04;
    public static final int USER_CENTER_VIDEO_ITEM_TYPE_PGC    = 0X05;
    public static final int USER_CENTER_VIDEO_ITEM_TYPE_PGC_LIVE    = 0X06;

    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("view_count")
    private int viewCount;//浏览
    @SerializedName("comment_count")
    private int commentCount;//评论
    @SerializedName("like_count")
    private int likeCount;//点赞
    @SerializedName("share_count")
    private int shareCount;//分享
    @SerializedName("collect_count")
    private int collectCount;//收藏
    /**
     * This comment_num count is separate from commentCount (comment_count): each has its own
     * accessors, and setting one never changes the other.
     */
    @SerializedName("comment_num")
    private int commentNum;
    /**
     * hasLike, hasCollected and hasReported are stored as ints, not booleans, so callers compare
     * them to numbers. isPraise below is a separate boolean flag.
     */
    @SerializedName("has_like")
    private int hasLike;//是否点赞
    @SerializedName("has_collected")
    private int hasCollected;//是否收藏
    @SerializedName("has_reported")
    private int hasReported;//是否举报
    /**
     * totalViewerNum is filled from total_viewer_num, while totalViewersNum on the next line has
     * no annotation and is filled only from a key spelled totalViewersNum. The two values are
     * independent.
     */
    @SerializedName("total_viewer_num")
    private int totalViewerNum;//直播在看人数
    private int totalViewersNum;
    @SerializedName("has_activity")
    private int hasActivity;//是否参加活动
    @SerializedName("topic_id")
    private int topicId;
    @SerializedName("video_count")
    private int videoCount;

    @SerializedName("topic_title")
    private String topicTitle;
    @SerializedName("topic_intro")
    private String topicIntro;
    @SerializedName("topic_status")
    private int topicStatus;

    @SerializedName("anchor_id")
    private int anchorId;//anchor_id直播员id
    @SerializedName("audit_status")
    private int auditStatus;
    @SerializedName("play_times")
    private int playTimes;


    /**
     * display_type is what getTopicCount inspects. It does not affect getItemType, which uses
     * personalDisplayType.
     */
    @SerializedName("display_type")
    private int displayType;


    @SerializedName("video_type")
    private int videoType;

    @SerializedName("stream_id")
    private String streamId;//直播id
    @SerializedName("chatroom_id")
    private String chatroomId;

    @SerializedName("live_type")
    private int liveType;

    /**
     * This id is a String, while anchorId and topicId are ints.
     */
    @SerializedName("short_video_id")
    private String shortVideoId;//小视频id

    /**
     * title and cover have no annotation, so they bind to the keys "title" and "cover" exactly.
     */
    private String title;//标题
    private String cover;//封面

    //直播信息推流,播放
    @SerializedName("rtmp_push_url")
    private String rtmpPushUrl;//rtmp推流地址
    @SerializedName("flv_play_url")
    private String flvPlayUrl;//flv播放地址
    @SerializedName("hls_play_url")
    private String hlsPlayUrl;//hls播放地址
    @SerializedName("rtmp_play_url")
    private String rtmpPlayUrl;//rtmp播放地址

    /**
     * The playback addresses and playbackStatus are kept apart from the live play URLs above, so
     * an item can carry both sets.
     */
    @SerializedName("hls_playback_url")
    private String hlsPlaybackUrl;//直播回放地址
    @SerializedName("hls_playback_url_mp4")
    private String hlsPlaybackUrlMp4;
    @SerializedName("playback_status")
    private int playbackStatus;//回放状态

    @SerializedName("device_type")
    private String deviceType;//设备类型
    @SerializedName("copy_url")
    private String copyUrl;
    /**
     * ip, status, orientation and platform all bind by field name. orientation uses the
     * ORIENTATION_ constants, 1 or 2.
     */
    private String ip;
    private int status;//状态
    private int orientation;//视频方向 1：横屏，2：竖屏
    private int platform;//平台

    @SerializedName("real_viewer_num")
    private int realViewerNum;//实际观看人数
    @SerializedName("realtime_viewer_num")
    private int realtimeViewerNum;//实时观看人数
    private int duration;//时长
    private int priority;//优先级
    /**
     * This value is stored exactly as received; only getCreateTime scales it. updateTime below is
     * an int and is returned unscaled.
     */
    @SerializedName("create_time")
    private long createTime;//视频创建时间
    @SerializedName("update_time")
    private int updateTime;//更新时间
    private int deleted;//是否已删除

    /**
     * The nested user object is parsed into UserBean. If the JSON has no user key, the field stays
     * null.
     */
    private UserBean user;
    /**
     * Unannotated, so the JSON key must be the camel-case categoryType, unlike most keys here,
     * which use underscores.
     */
    private String categoryType;//视频分类
    private List<String> game;//游戏标签
    @SerializedName("live_data")
    private LiveDataBean liveData;
    @SerializedName("play_back_title")
    private String playBackTitle;
    /**
     * getItemType returns this value, so it decides which layout the list adapter inflates for the
     * row.
     */
    @SerializedName("personal_display_type")
    private int personalDisplayType;
    @SerializedName("playback_watch_num")
    private int playbackWatchNum;
    /**
     * The field is named isPraise, with accessors isPraise and setPraise. Gson binds it through
     * the has-praise key is_praise.
     */
    @SerializedName("is_praise")
    private boolean isPraise;

    //分享次数
    @SerializedName("share_times")
    private int shareTimes;

    //交互视频相关
    @SerializedName("drama_status")
    private int dramaStatus;
    @SerializedName("drama_title")
    private String dramaTitle;
    @SerializedName("drama_id")
    private int dramaId;
    /**
     * best_choice arrives as an int flag, although the field name reads like a boolean.
     */
    @SerializedName("best_choice")
    private int isBestChoice;
    /**
     * These are the options for an interactive video. Gson builds them as InteractionVideoModel
     * entries from the JSON array option. The list stays null when the key is absent.
     */
    private List<InteractionVideoModel> option;//交互视频选项



    @SerializedName("dynamic_cover")
    private String dynamicCover;


    /**
     * The field is public and also has a getter and setter, so code may change it either directly
     * or through setInitialLikeNum. Both write the same value.
     */
    @SerializedName("initial_like_num")
    public int initialLikeNum;//UI展示页面初始化点赞的数量

    /**
     * The class declares no constructor, so Gson uses the implicit no-arg one and this false
     * initializer holds. It changes only if the JSON carries a needPlayNext key or setNeedPlayNext
     * is called.
     */
    private boolean needPlayNext = false;

    /**
     * JSON key is_full_screen; the accessors are isFullScreen and setFullScreen.
     */
    @SerializedName("is_full_screen")
    private boolean isFullScreen;

    public int getVideoCount() {
        return videoCount;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    /**
     * Walks the list by index and counts elements whose displayType equals
     * HOME_29S_VIDEO_ITEM_TYPE_TOPIC. For display types [1, 0, 1, 2] the result is 2, and an empty
     * list gives 0. A null list, or a null element, throws NullPointerException.
     */
    public static int getTopicCount(List<FeedModel> lists){
        int topicCount = 0;
        for (int i = 0; i < lists.size(); i++) {
            if(lists.get(i).getDisplayType() == FeedModel.HOME_29S_VIDEO_ITEM_TYPE_TOPIC)
                topicCount++;
        }
        return topicCount;
    }
    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public int getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(int hasCollected) {
        this.hasCollected = hasCollected;
    }

    public int getHasReported() {
        return hasReported;
    }

    public void setHasReported(int hasReported) {
        this.hasReported = hasReported;
    }

    /**
     * has_activity has a getter only, so the value comes solely from parsing.
     */
    public int getHasActivity() {
        return hasActivity;
    }

    public int getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * This returns the unannotated totalViewersNum, not total_viewer_num; that one is returned by
     * getTotalViewerNum.
     */
    public int getTotalViewersNum() {
        return totalViewersNum;
    }

    public void setTotalViewersNum(int totalViewersNum) {
        this.totalViewersNum = totalViewersNum;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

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

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRtmpPushUrl() {
        return rtmpPushUrl;
    }

    public void setRtmpPushUrl(String rtmpPushUrl) {
        this.rtmpPushUrl = rtmpPushUrl;
    }

    public String getFlvPlayUrl() {
        return flvPlayUrl;
    }

    public void setFlvPlayUrl(String flvPlayUrl) {
        this.flvPlayUrl = flvPlayUrl;
    }

    public String getHlsPlayUrl() {
        return hlsPlayUrl;
    }

    public void setHlsPlayUrl(String hlsPlayUrl) {
        this.hlsPlayUrl = hlsPlayUrl;
    }

    public String getRtmpPlayUrl() {
        return rtmpPlayUrl;
    }

    public void setRtmpPlayUrl(String rtmpPlayUrl) {
        this.rtmpPlayUrl = rtmpPlayUrl;
    }

    public String getHlsPlaybackUrl() {
        return hlsPlaybackUrl;
    }

    public void setHlsPlaybackUrl(String hlsPlaybackUrl) {
        this.hlsPlaybackUrl = hlsPlaybackUrl;
    }

    public String getHlsPlaybackUrlMp4() {
        return hlsPlaybackUrlMp4;
    }

    public void setHlsPlaybackUrlMp4(String hlsPlaybackUrlMp4) {
        this.hlsPlaybackUrlMp4 = hlsPlaybackUrlMp4;
    }

    public int getPlaybackStatus() {
        return playbackStatus;
    }

    public void setPlaybackStatus(int playbackStatus) {
        this.playbackStatus = playbackStatus;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getRealViewerNum() {
        return realViewerNum;
    }

    public void setRealViewerNum(int realViewerNum) {
        this.realViewerNum = realViewerNum;
    }

    public int getTotalViewerNum() {
        return totalViewerNum;
    }

    public void setTotalViewerNum(int totalViewerNum) {
        this.totalViewerNum = totalViewerNum;
    }

    public int getRealtimeViewerNum() {
        return realtimeViewerNum;
    }

    public void setRealtimeViewerNum(int realtimeViewerNum) {
        this.realtimeViewerNum = realtimeViewerNum;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * The stored value is multiplied by 1000 in long arithmetic, turning seconds into
     * milliseconds: a stored 1500 is returned as 1500000. setCreateTime stores its argument
     * unscaled, so passing this getter's result back scales it twice. After
     * setCreateTime(getCreateTime()) with 1500 stored, the next call returns 1500000000.
     */
    public long getCreateTime() {
        return createTime * 1000;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Unlike getCreateTime, this returns the raw int with no scaling.
     */
    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * This returns the stored list itself, so changes a caller makes through it are seen by this
     * model.
     */
    public List<String> getGame() {
        return game;
    }

    public void setGame(List<String> game) {
        this.game = game;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
    public String getTopicIntro() {
        return topicIntro;
    }

    public void setTopicIntro(String topicIntro) {
        this.topicIntro = topicIntro;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * The same value is reachable as the public field initialLikeNum.
     */
    public int getInitialLikeNum() {
        return initialLikeNum;
    }

    public void setInitialLikeNum(int initialLikeNum) {
        this.initialLikeNum = initialLikeNum;
    }

    public String getPlayBackTitle() {
        return playBackTitle;
    }

    public void setPlayBackTitle(String playBackTitle) {
        this.playBackTitle = playBackTitle;
    }

    public int getPersonalDisplayType() {
        return personalDisplayType;
    }

    public void setPersonalDisplayType(int personalDisplayType) {
        this.personalDisplayType = personalDisplayType;
    }

    public int getPlaybackWatchNum() {
        return playbackWatchNum;
    }

    public void setPlaybackWatchNum(int playbackWatchNum) {
        this.playbackWatchNum = playbackWatchNum;
    }

    /**
     * This is the boolean is_praise flag, independent of the int hasLike.
     */
    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public String getDramaTitle() {
        return dramaTitle;
    }

    public void setDramaTitle(String dramaTitle) {
        this.dramaTitle = dramaTitle;
    }

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public LiveDataBean getLiveData() {
        return liveData;
    }

    public void setLiveData(LiveDataBean liveData) {
        this.liveData = liveData;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getDramaStatus() {
        return dramaStatus;
    }

    public int getTopicStatus() {
        return topicStatus;
    }

    public void setTopicStatus(int topicStatus) {
        this.topicStatus = topicStatus;
    }

    public void setDramaStatus(int dramaStatus) {
        this.dramaStatus = dramaStatus;
    }

    /**
     * This returns the stored option list, or null when the JSON had no option array.
     */
    public List<InteractionVideoModel> getOption() {
        return option;
    }

    public void setOption(List<InteractionVideoModel> option) {
        this.option = option;
    }

    public int getIsBestChoice() {
        return isBestChoice;
    }

    public void setIsBestChoice(int isBestChoice) {
        this.isBestChoice = isBestChoice;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public String getCopyUrl() {
        return copyUrl;
    }

    public void setCopyUrl(String copyUrl) {
        this.copyUrl = copyUrl;
    }


    /**
     * description is declared after its accessors and has no annotation, so it binds to the key
     * "description".
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description;

    /**
     * This is the author of the entry, nested under user. Java serialization of a FeedModel
     * includes this object, which is why it implements Serializable too.
     */
    public static class UserBean implements Serializable {
        @SerializedName("photo_url")
        private String photoUrl;
        private String nick;
        private String introduction;
        private int uid;
        private int sex;
        /**
         * index has a getter but no setter, so only parsing assigns it.
         */
        private int index;

        /**
         * The field name differs from its key: passive_count fills passiveNumber.
         */
        @SerializedName("passive_count")
        private int passiveNumber;//被关注人数


        public int getIndex() {
            return index;
        }

        public int getPassiveNumber() {
            return passiveNumber;
        }

        public void setPassiveNumber(int passiveNumber) {
            this.passiveNumber = passiveNumber;
        }

        /**
         * The key is spelled attetion_status, and the annotation must keep that spelling to keep
         * matching the JSON.
         */
        @SerializedName("attetion_status")
        private int attetionStatus;

        /**
         * level is parsed from the nested level object into the home module's Level type.
         */
        private Level level;

        public int getAttetionStatus() {
            return attetionStatus;
        }

        public void setAttetionStatus(int attetionStatus) {
            this.attetionStatus = attetionStatus;
        }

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

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public Level getLevel() {
            return level;
        }

        public void setLevel(Level level) {
            this.level = level;
        }
    }


    /**
     * This is live information nested under live_data: a status code and a stream id. It is
     * separate from the top-level streamId and status fields.
     */
    public static class LiveDataBean implements Serializable {
        @SerializedName("live_status")
        private int liveStatus;
        @SerializedName("live_stream_id")
        private String liveStreamId;

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public String getLiveStreamId() {
            return liveStreamId;
        }

        public void setLiveStreamId(String liveStreamId) {
            this.liveStreamId = liveStreamId;
        }
    }

    public String getShortVideoId() {
        return shortVideoId;
    }

    public void setShortVideoId(String shortVideoId) {
        this.shortVideoId = shortVideoId;
    }

    /**
     * The adapter's item type is personalDisplayType, not displayType. A row with
     * personal_display_type 3 and display_type 1 is laid out as type 3, while getTopicCount still
     * counts it as a topic.
     */
    @Override
    public int getItemType() {
        return getPersonalDisplayType();
    }

    public String getDynamicCover() {
        return dynamicCover;
    }

    public void setDynamicCover(String dynamicCover) {
        this.dynamicCover = dynamicCover;
    }

    /**
     * The flag starts false and changes only through setNeedPlayNext or a matching JSON key.
     */
    public boolean isNeedPlayNext() {
        return needPlayNext;
    }

    public void setNeedPlayNext(boolean needPlayNext) {
        this.needPlayNext = needPlayNext;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * This returns comment_num, which is separate from getCommentCount (comment_count).
     */
    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
