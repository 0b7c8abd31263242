package com.soltarix.mktv.usercentre.model;

import java.io.Serializable;

/**
 * The start of a real-name certification: the page to open.
 */
public class InitCertificationBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
