/*
 * Turns JSON text into four model types with one shared Gson. Each method is a single fromJson
 * call, so JSON keys must match the model's field names or their SerializedName keys.
 */
package com.soltarix.mktv.api;

import com.soltarix.mktv.api.model.AccountBean;
import com.soltarix.mktv.api.model.AppVersionBean;
import com.soltarix.mktv.api.model.LoginUser;
import com.soltarix.mktv.play.model.Video;
import com.google.gson.Gson;

/**
 * Reads the objects of the older cloud-function answers from their JSON text.
 */
public class ApiParser {

    /**
     * Gson instances can be shared across threads, so one instance serves every call; null or
     * empty text yields null.
     */
    private static final Gson gson = new Gson();

    public static LoginUser parseUser(String json) {
        return gson.fromJson(json, LoginUser.class);
    }

    public static Video parseVideo(String json) {
        return gson.fromJson(json, Video.class);
    }

    public static AppVersionBean parseAppVersion(String json) {
        return gson.fromJson(json, AppVersionBean.class);
    }

    public static AccountBean parseAccountBean(String json) {
        return gson.fromJson(json, AccountBean.class);
    }
}
