/*
 * Describes one carousel banner as Gson reads it: plain fields plus a nested Attachment, with
 * SerializedName mapping snake_case keys onto camelCase fields. Which fields matter depends on
 * bannerType, so a reader checks it first and then reads the matching top-level or attachment
 * fields. Keys the server omits leave String fields null and int fields 0.
 */
package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One banner of a carousel. bannerType says what a tap opens: "3" a game (attachment.game_id), "4" a
 * live or video (stream_id, anchor_id, video_type; or attachment.stream_id and uid), "5" a web page
 * (link or attachment.url, possibly in a third-party app), "6" a short-video topic.
 */
public class Carousel implements Serializable {

    /**
     * id, name, pic, image_url, link and topic_intro have no SerializedName, so their JSON keys
     * are the field names as written.
     */
    private String id;
    private String name;
    private String pic;
    private String image_url;
    private String link;
    /**
     * bannerType is a String, so compare it with equals("3") and the like, not as an int.
     */
    @SerializedName("banner_type")
    private String bannerType;
    /**
     * Read from video_type as an int, 0 when the key is missing.
     */
    @SerializedName("video_type")
    private int videoType;
    @SerializedName("stream_id")
    private String streamId;
    /**
     * anchorId and topicId are ints: a missing key reads as 0, which cannot be told apart from a
     * real id of 0.
     */
    @SerializedName("anchor_id")
    private int anchorId;
    @SerializedName("topic_id")
    private int topicId;
    /**
     * topicTitle is renamed from topic_title, while topic_intro keeps its raw name and its getter
     * getTopic_intro.
     */
    @SerializedName("topic_title")
    private String topicTitle;
    private String topic_intro;
    @SerializedName("topic_type")
    private int topicType;
    /**
     * An int read from is_third, 0 when absent; thirdAppid comes with it from third_appid.
     */
    @SerializedName("is_third")
    private int isThird;
    @SerializedName("third_appid")
    private String thirdAppid;
    /**
     * Null when the answer has no attachment object, so check it before reading game_id, url,
     * stream_id or uid.
     */
    private Attachment attachment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopic_intro() {
        return topic_intro;
    }

    public void setTopic_intro(String topic_intro) {
        this.topic_intro = topic_intro;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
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

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    /**
     * What a banner points at: a web url, a game, or a live stream with its anchor.
     */
    public static class Attachment implements Serializable {
        private String url;
        /**
         * Unlike the other fields, gameId is public, so it can be read without the getter.
         */
        @SerializedName("game_id")
        public int gameId;
        /**
         * Read from the attachment's own stream_id key, separate from the banner's top-level
         * streamId.
         */
        @SerializedName("stream_id")
        private String streamId;
        /**
         * uid has no SerializedName, so its key is uid; 0 when absent.
         */
        private int uid;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
