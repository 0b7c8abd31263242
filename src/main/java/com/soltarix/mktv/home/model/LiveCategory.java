package com.soltarix.mktv.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * A live category of the older home page: its key (hot, week_star, chess, ...), the name shown
 * and its icon.
 */
public class LiveCategory {

    private String type;
    @SerializedName("display_name")
    private String displayName;
    private String icon;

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
}
