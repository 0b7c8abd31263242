/*
 * Gson bean for a certification state, whose status and url map to keys of the same name. A
 * missing status reads as 0.
 */
package com.soltarix.mktv.usercentre.model;

import java.io.Serializable;

/**
 * The state of a user's real-name certification.
 */
public class UserCertification implements Serializable {
    private int status;
    private String url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
