package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of the home live list: a category (its type key, shown name and icon) with the
 * lives in it. The item type starts at 0, the only type HomeLiveAdapter registers; the older
 * RecommonMultiAdapter sets its own types from the category key.
 */
public class LiveCategoryMultiEntry implements MultiItemEntity {

    private String type; // 分类标识，如 hot、week_star
    @SerializedName("display_name")
    private String displayName; // 分类名称
    private String icon; // 分类图标
    private List<FeedModel> data; // 分类下的直播
    private transient int itemType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<FeedModel> getData() {
        return data;
    }

    public void setData(List<FeedModel> data) {
        this.data = data;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
