/*
 * A list item for topics that carries an id, title, intro, type, video count and a list of
 * FeedModel short videos, and tells a multi-type RecyclerView adapter which layout to use through
 * getItemType. It implements Serializable so instances can be written with Java serialization. No
 * field has a mapping annotation, so a name-based JSON mapper binds them by their snake_case
 * names. ShortVideoListBean is a separate nested holder; the topic's own list holds FeedModel, not
 * this type.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class TopicBean implements MultiItemEntity, Serializable {

    private String topic_id;
    private String topic_title;
    private String topic_intro;
    private String topic_type;
    /**
     * The count is a String, so callers must parse it themselves and handle null or non-numeric
     * text.
     */
    private String video_count;
    /**
     * Java serialization of a TopicBean only succeeds if each FeedModel in this list is itself
     * serializable; a null list is written as null.
     */
    private List<FeedModel> short_video_list;

    /**
     * No-arg constructor for deserializers; every field starts null.
     */
    public TopicBean() {
    }

    /**
     * Sets only id and title and leaves the rest null, so getItemType returns 0 for such an
     * instance.
     */
    public TopicBean(String topic_id, String topic_title) {
        this.topic_id = topic_id;
        this.topic_title = topic_title;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_intro() {
        return topic_intro;
    }

    public void setTopic_intro(String topic_intro) {
        this.topic_intro = topic_intro;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getVideo_count() {
        return video_count;
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }

    public List<FeedModel> getShort_video_list() {
        return short_video_list;
    }

    public void setShort_video_list(List<FeedModel> short_video_list) {
        this.short_video_list = short_video_list;
    }

    /**
     * Because the literal is on the left of equals, a null topic_type returns 0 without throwing;
     * the match is exact, so " 10000" or "10000.0" also yields 0.
     */
    @Override
    public int getItemType() {
        //topic_type "10000" 对应类型 1，其余为 0
        return "10000".equals(topic_type) ? 1 : 0;
    }

    public static class ShortVideoListBean implements Serializable {

        /**
         * uid : 视频归属uid
         */
        private String uid;

        private String short_video_id;
        private String drama_id;
        private String topic_id;
        private String cover;
        /**
         * Play times, like count and create time are kept as strings too; no parsing or format
         * check is applied here.
         */
        private String play_times;
        private String initial_like_num;
        private String create_time;
        private String video_type;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getShort_video_id() {
            return short_video_id;
        }

        public void setShort_video_id(String short_video_id) {
            this.short_video_id = short_video_id;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getDrama_id() {
            return drama_id;
        }

        public void setDrama_id(String drama_id) {
            this.drama_id = drama_id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPlay_times() {
            return play_times;
        }

        public void setPlay_times(String play_times) {
            this.play_times = play_times;
        }

        public String getInitial_like_num() {
            return initial_like_num;
        }

        public void setInitial_like_num(String initial_like_num) {
            this.initial_like_num = initial_like_num;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getVideo_type() {
            return video_type;
        }

        public void setVideo_type(String video_type) {
            this.video_type = video_type;
        }
    }

}
