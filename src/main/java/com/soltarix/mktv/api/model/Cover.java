/*
 * Holds the single url field Gson reads from a cover object; null when absent.
 */
package com.soltarix.mktv.api.model;

import java.io.Serializable;

/**
 * A video's cover picture.
 */
public class Cover implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
