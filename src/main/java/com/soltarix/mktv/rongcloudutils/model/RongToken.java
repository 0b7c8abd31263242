package com.soltarix.mktv.rongcloudutils.model;

import java.io.Serializable;

/**
 * The IM token that the server gives the logged-in user for connecting to the chat service.
 */
public class RongToken implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
