/*
 * Gson bean for one server-configured user-centre entry. Plain fields read keys of the same name,
 * while isThird and thirdAppid come from is_third and third_appid.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An entry of the user centre that the server configures: a web page, possibly in a third-party app.
 */
public class WebDynamicEntry implements Serializable {
    private int id;
    private String name;
    private String icon;
    private String url;
    /**
     * enable is an int flag as sent, and this class does not filter on it.
     */
    private int enable;
    /**
     * event_name keeps its snake_case name, so its getter and setter do too.
     */
    private String event_name;
    /**
     * isThird and thirdAppid are stored independently, and nothing here requires thirdAppid when
     * isThird is set.
     */
    @SerializedName("is_third")
    private int isThird;
    @SerializedName("third_appid")
    private String thirdAppid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public int getIsThird() {
        return isThird;
    }

    public void setIsThird(int isThird) {
        this.isThird = isThird;
    }

    public String getThirdAppid() {
        return thirdAppid;
    }

    public void setThirdAppid(String thirdAppid) {
        this.thirdAppid = thirdAppid;
    }
}
