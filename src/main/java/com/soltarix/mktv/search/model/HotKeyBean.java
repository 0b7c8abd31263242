package com.soltarix.mktv.search.model;

import com.google.gson.annotations.SerializedName;

/**
 * A hot search key: its id, its place in the list and the text searched for.
 */
public class HotKeyBean {

    private String id;
    @SerializedName("order_id")
    private String order_id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
