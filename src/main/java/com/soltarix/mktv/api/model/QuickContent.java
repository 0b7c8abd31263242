package com.soltarix.mktv.api.model;

import java.io.Serializable;

/**
 * One ready-made chat line offered in a live room.
 */
public class QuickContent implements Serializable {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
