/*
 * One node of a branching drama. It holds a choice with its parent id, layer label (such as A or
 * B1) and sort id, plus the video recorded or uploaded for it, its covers, upload progress and
 * background music. Gson fills the annotated fields, and under its default rules the fields
 * without an annotation are matched by their own names. The static factories build a fixed
 * three-level tree: root "1", then "10" and "11" under it, then two children under each of those,
 * each linked to its parent by parentChoiceId. Equality and hashCode go by choice id, ignoring
 * case, so list lookups such as contains or indexOf match by id. getItemType lets a multi-type
 * list adapter tell the root video apart from the rest.
 */
package com.soltarix.mktv.shortvideo.bean;

import android.util.Log;

import com.soltarix.mktv.shortvideo.model.MusicProgressBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class DramaOption implements MultiItemEntity, Serializable {

    /**
     * getItemType returns this for the root video and OTHER_VIDEO for every other option.
     */
    public static final int INIT_VIDEO = 1;

    public static final int OTHER_VIDEO = 2;

    @SerializedName("choice_id")
    String choice_id;
    @SerializedName("choice_name")
    String choice_name;
    @SerializedName("description")
    String description;
    @SerializedName("parent_choice_id")
    String parentChoiceId;//父选项id
    @SerializedName("layer_name")
    String layerName;//选项名，如A，B，A1，B2
    @SerializedName("sort_id")
    int sortId;//排序id
    @SerializedName("video_url")
    String video_url;
    /**
     * The three-string constructor sets this together with video_url, so a new local recording
     * starts with both paths equal. resetDramaOption clears both.
     */
    String local_video_url;
    @SerializedName("orientation")
    String orientation;
    @SerializedName("duration")
    String duration;

    String width;
    String height;

    String cover;//视频封面
    String localCover;//本地视频封面
    private String gifCover; //gif封面
    private List<String> imgCover; //图片封面
    /**
     * DramaDetailBean.getPublishVideoCount counts the options that have this flag set.
     */
    private boolean isUploaded; //上传标志
    private float uploadProgress; //上传进度
    private boolean isInitVideo = false;  //是否是初始节点视频
    private int recordStatus = 0;

    private MusicProgressBean musicProgressBean; // 背景音乐


    public List<String> getImgCover() {
        return imgCover;
    }

    public void setImgCover(List<String> imgCover) {
        this.imgCover = imgCover;
    }

    public String getGifCover() {
        return gifCover;
    }

    public void setGifCover(String gifCover) {
        this.gifCover = gifCover;
    }

    @SerializedName("jump_content")
    String jumpContent;

    private boolean hasRecord = false;

    public DramaOption(String choice_id) {
        this.choice_id = choice_id;
    }

    public DramaOption(String choice_id, float uploadProgress) {
        this.choice_id = choice_id;
        this.uploadProgress = uploadProgress;
    }

    /**
     * Builds an option for a local recording: videoPath goes into both video fields and coverPath
     * into both cover fields.
     */
    public DramaOption(String choice_id, String videoPath, String coverPath) {
        this.choice_id = choice_id;
        this.video_url = videoPath;
        this.local_video_url = videoPath;
        this.cover = coverPath;
        this.localCover = coverPath;
    }

    public DramaOption() {
    }


    /**
     * The tree constructor takes id, parent id, layer label and sort id. The static factories
     * below use it.
     */
    public DramaOption(String choice_id, String parentID, String layerName, int sortId) {
        this.choice_id = choice_id;
        this.parentChoiceId = parentID;
        this.layerName = layerName;
        this.sortId = sortId;
    }

    public String getChoiceId() {
        return choice_id;
    }

    public void setChoiceId(String choice_id) {
        this.choice_id = choice_id;
    }

    public String getChoiceName() {
        return choice_name;
    }

    public void setChoiceName(String choice_name) {
        this.choice_name = choice_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParentChoiceId() {
        return parentChoiceId;
    }

    public void setParentChoiceId(String parent_choice_id) {
        this.parentChoiceId = parent_choice_id;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
        // Every call writes the new value to the log at error level.
        Log.e("setHasRecord", hasRecord + "");
    }

    public String getVideoURL() {
        return video_url;
    }

    public void setVideoURL(String video_url) {
        this.video_url = video_url;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public boolean isInitVideo() {
        return isInitVideo;
    }

    public void setInitVideo(boolean initVideo) {
        isInitVideo = initVideo;
    }


    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLocalCover() {
        return localCover;
    }

    public void setLocalCover(String localCover) {
        this.localCover = localCover;
    }

    public String getLocalVideoUrl() {
        return local_video_url;
    }

    public void setLocalVideoUrl(String local_video_url) {
        this.local_video_url = local_video_url;
    }

    /**
     * Options are equal when their choice ids match, ignoring case. It returns false when the
     * other object is not a DramaOption, and throws when this choice_id is null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DramaOption)) {
            return false;
        }
        // When only the other option's id is null, equalsIgnoreCase returns false.
        return this.choice_id.equalsIgnoreCase(((DramaOption) obj).choice_id);
    }

    @Override
    public int hashCode() {
        // Lower-casing with Locale.ROOT keeps the hash in line with the case-insensitive equals,
        // so "ab" and "AB" hash the same. A null id hashes to 0.
        return choice_id == null ? 0 : choice_id.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public int getItemType() {
        return isInitVideo ? INIT_VIDEO : OTHER_VIDEO;
    }


    public String getJumpContent() {
        return jumpContent;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public static DramaOption newInitOption() {
        // The root has parent "0", an empty layer name, sort id 0 and an empty choice name. It is
        // flagged as the initial video, so its item type is INIT_VIDEO.
        DramaOption option = new DramaOption(ROOT_ID, "0", "", 0);
        option.setChoiceName("");
        option.setInitVideo(true);
        return option;
    }

    /**
     * Each id below is its parent's id plus 0 for the first child or 1 for the second. Root 1
     * gives 10 and 11, 10 gives 100 and 101, and 11 gives 110 and 111.
     */
    public static final String ROOT_ID = "1";//初始节点ID
    /**
     * The left children (A, A1, B1) get sort id 1, and the right children (B, A2, B2) get 0.
     */
    public static final int SORT_ID_LEFT = 1;//左侧选项排序id
    public static final int SORT_ID_RIGHT = 0;//右侧选项排序id

    public static final String SECORD_LEFT_ID = "10";//第二层节点
    public static final String SECORD_RIGHT_ID = "11";//第二层节点
    public static final String THIRD_LEFT1_ID = "100";//第三层节点
    public static final String THIRD_LEFT2_ID = "110";//第三层节点
    public static final String THIRD_RIGHT1_ID = "101";//第三层节点
    public static final String THIRD_RIGHT2_ID = "111";//第三层节点


    public static DramaOption newSecondLeftOption(){
        return new DramaOption(SECORD_LEFT_ID, ROOT_ID, "A", SORT_ID_LEFT);
    }

    public static DramaOption newSecondRightOption(){
        return new DramaOption(SECORD_RIGHT_ID, ROOT_ID, "B", SORT_ID_RIGHT);
    }

    public static DramaOption newThirdLeft1Option(){
        return new DramaOption(THIRD_LEFT1_ID, SECORD_LEFT_ID, "A1", SORT_ID_LEFT);
    }

    /**
     * Builds A2, id 101, the right child of A.
     */
    public static DramaOption newThirdRight1Option(){
        return new DramaOption(THIRD_RIGHT1_ID, SECORD_LEFT_ID, "A2", SORT_ID_RIGHT);
    }

    /**
     * Builds B1, id 110, the left child of B.
     */
    public static DramaOption newThirdLeft2Option(){
        return new DramaOption(THIRD_LEFT2_ID, SECORD_RIGHT_ID, "B1", SORT_ID_LEFT);
    }

    public static DramaOption newThirdRight2Option(){
        return new DramaOption(THIRD_RIGHT2_ID, SECORD_RIGHT_ID, "B2", SORT_ID_RIGHT);
    }


    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public MusicProgressBean getMusicProgressBean() {
        return musicProgressBean;
    }

    public void setMusicProgressBean(MusicProgressBean musicProgressBean) {
        this.musicProgressBean = musicProgressBean;
    }

    /**
     *恢复到默认状态
     */
    public void resetDramaOption(){

        // Clears only the recording data, setting covers, paths, duration and orientation to empty
        // strings and the music to null. Id, parent, layer, sort id, choice name, upload flag and
        // progress, size fields and gif or image covers are all kept.
        setHasRecord(false);
        setCover("");
        setLocalCover("");
        setVideoURL("");
        setLocalVideoUrl("");
        setDuration("");
        setOrientation("");
        setMusicProgressBean(null);
    }

}
