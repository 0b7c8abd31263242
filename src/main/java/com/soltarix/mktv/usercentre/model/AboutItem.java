package com.soltarix.mktv.usercentre.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the "about" page: a label and its value.
 */
public class AboutItem implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Reads a JSON array of {"key":..,"value":..} objects.
     */
    public static ArrayList<AboutItem> fromJsonList(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<AboutItem>>() {
        }.getType());
    }
}
