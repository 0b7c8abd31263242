/*
 * Holds two lists of QuickContent replies, read from the JSON keys default and more.
 */
package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuickReply {

    @SerializedName("default")
    private List<QuickContent> defaultList;
    @SerializedName("more")
    private List<QuickContent> more;

    public List<QuickContent> getDefaultList() {
        return defaultList;
    }

    public void setDefaultList(List<QuickContent> defaultList) {
        this.defaultList = defaultList;
    }

    public List<QuickContent> getMore() {
        return more;
    }

    public void setMore(List<QuickContent> more) {
        this.more = more;
    }
}
