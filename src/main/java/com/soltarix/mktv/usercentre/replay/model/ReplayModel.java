package com.soltarix.mktv.usercentre.replay.model;

import com.google.gson.annotations.SerializedName;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an anchor's replays (ApiUrls.anchorVideoList): the replays, how many the anchor
 * has in all, and how the list is to be shown (display_type, handed to the adapter).
 */
public class ReplayModel implements Serializable {

    private List<FeedModel> list;

    @SerializedName("total_number")
    private int totalNumber;

    @SerializedName("display_type")
    private int displayType;

    public List<FeedModel> getList() {
        return list;
    }

    public void setList(List<FeedModel> list) {
        this.list = list;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
