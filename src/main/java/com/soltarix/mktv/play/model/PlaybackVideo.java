/*
 * Holds a replay video's data as parsed by Gson: live stream info, anchor info and a list of
 * subtitle entries, all Serializable so the whole graph can be serialized together. Most field
 * names equal the JSON keys in snake_case, while the two HLS playback fields use @SerializedName;
 * getters and setters expose camelCase names. fromJson and fromJsonList parse a single object or a
 * JSON array and return null when parsing throws.
 */
package com.soltarix.mktv.play.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频回放
 */

public class PlaybackVideo implements Serializable {

    /**
     * 直播信息
     */
    private LiveInfoBean live_info;
    /**
     * 主播信息
     */
    private AnchorInfoBean anchor_info;
    /**
     * 精彩看点
     */
    private List<SubtitleInfoBean> subtitle_info;

    public LiveInfoBean getLiveInfo() {
        return live_info;
    }

    public void setLiveInfo(LiveInfoBean liveInfo) {
        this.live_info = liveInfo;
    }

    public AnchorInfoBean getAnchorInfo() {
        return anchor_info;
    }

    public void setAnchorInfo(AnchorInfoBean anchorInfo) {
        this.anchor_info = anchorInfo;
    }

    public List<SubtitleInfoBean> getSubtitleInfo() {
        return subtitle_info;
    }

    public void setSubtitleInfo(List<SubtitleInfoBean> subtitleInfo) {
        this.subtitle_info = subtitleInfo;
    }

    public static class LiveInfoBean implements Serializable {
        /**
         * 封面图片
         */
        String cover;
        /**
         * 窗口方向 1=横向 2=竖向
         */
        int orientation;
        /**
         * 播放流水号
         */
        String stream_id;
        /**
         * 看过的人 (总共)
         */
        int total_viewer_num;
        /**
         * flv 播放地址
         */
        String flv_play_url;
        /*
            hls 回看地址
         */
        @SerializedName("hls_playback_url")
        String hlsPlaybackUrl;

        /**
         * hls回看地址mp4
         */
        @SerializedName("hls_playback_url_mp4")
        String hlsPlaybackUrlMp4;
        /**
         * rtmp 播放地址
         */
        String rtmp_play_url;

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

        public String getStreamId() {
            return stream_id;
        }

        public void setStreamId(String streamId) {
            this.stream_id = streamId;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        /**
         * Returns the raw number; compare it with ORIENTATION_LANDSCAPE (1) or
         * ORIENTATION_PORTRAIT (2). A missing key leaves the default 0, which matches neither.
         */
        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public int getTotalViewerNum() {
            return total_viewer_num;
        }

        public void setTotalViewerNum(int totalViewerNum) {
            this.total_viewer_num = totalViewerNum;
        }

        public String getFlvPlayUrl() {
            return flv_play_url;
        }

        public void setFlvPlayUrl(String flvPlayUrl) {
            this.flv_play_url = flvPlayUrl;
        }

        public String getRtmpPlayUrl() {
            return rtmp_play_url;
        }

        public void setRtmpPlayUrl(String rtmpPlayUrl) {
            this.rtmp_play_url = rtmpPlayUrl;
        }
    }

    /**
     * Stores the follow state as the server's int but exposes it only as a boolean through
     * isAttetionStatus and setAttetionStatus.
     */
    public static class AnchorInfoBean implements Serializable {
        /**
         * 用户id
         */
        private String uid;
        /**
         * 头像地址
         */
        private String photo_url;
        /**
         * 介绍
         */
        private String introduction;
        /**
         * 昵称
         */
        private String nick_name;
        /**
         * 1=已关注 0=未关注
         */
        private int attetion_status;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getPhotoUrl() {
            return photo_url;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photo_url = photoUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getNickname() {
            return nick_name;
        }

        public void setNickname(String nickname) {
            this.nick_name = nickname;
        }

        /**
         * Only the value 1 reads as followed. 0, a missing key (0) or any other number such as 2
         * all give false.
         */
        public boolean isAttetionStatus() {
            return attetion_status == 1;
        }

        /**
         * Writes back exactly 1 or 0, so a value set here survives serialization and reads back
         * the same through isAttetionStatus.
         */
        public void setAttetionStatus(boolean attetionStatus) {
            if (attetionStatus) {
                this.attetion_status = 1;
            } else {
                this.attetion_status = 0;
            }
        }
    }

    /**
     * One highlight entry, matched to JSON by the field names index, stream_id and file_url.
     */
    public static class SubtitleInfoBean implements Serializable {

        private int index;

        private String stream_id;

        private String file_url;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getStreamId() {
            return stream_id;
        }

        public void setStreamId(String streamId) {
            this.stream_id = streamId;
        }

        public String getFileUrl() {
            return file_url;
        }

        public void setFileUrl(String fileUrl) {
            this.file_url = fileUrl;
        }
    }

    /**
     * The two values the server uses for LiveInfoBean.orientation.
     */
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT = 2;

    /**
     * Builds a new Gson for each call and swallows any parse exception, so malformed input gives
     * null rather than throwing. Callers must null-check the result.
     */
    public static PlaybackVideo fromJson(String json) {
        PlaybackVideo playbackVideo = null;
        try {
            playbackVideo = new Gson().fromJson(json, PlaybackVideo.class);
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return playbackVideo;
    }

    public static ArrayList<PlaybackVideo> fromJsonList(String json) {
        ArrayList<PlaybackVideo> videoArrayList = null;
        try {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop. Passing ArrayList.class alone would not yield PlaybackVideo elements.
            videoArrayList = new Gson().fromJson(json, new TypeToken<ArrayList<PlaybackVideo>>() {
            }.getType());
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return videoArrayList;
    }
}
