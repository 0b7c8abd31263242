/*
 * Gson model of the recommended-creators response: a row title and the creators to list under it,
 * read from user_data.
 */
package com.soltarix.mktv.home.model;

import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 创作者推荐：a titled row of recommended short-video creators.
 */
public class ShortVideoRecommendModel {

    private String title;
    @SerializedName("user_data")
    private List<SimpleUser> userData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null when the response has no user_data, so callers have to check before binding.
     */
    public List<SimpleUser> getUserData() {
        return userData;
    }

    public void setUserData(List<SimpleUser> userData) {
        this.userData = userData;
    }
}
