package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the short-video feed (followed or chosen), with the skip and skip_flag values that
 * ask for the next page.
 */
public class HomeVideoBean {

    private int skip; // 下一页的起点
    @SerializedName("skip_flag")
    private int skipFlag; // 下一页的标记
    private List<FeedModel> list; // 本页视频

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getSkipFlag() {
        return skipFlag;
    }

    public void setSkipFlag(int skipFlag) {
        this.skipFlag = skipFlag;
    }

    public List<FeedModel> getList() {
        return list;
    }

    public void setList(List<FeedModel> list) {
        this.list = list;
    }
}
