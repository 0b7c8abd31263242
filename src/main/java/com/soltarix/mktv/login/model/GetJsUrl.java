package com.soltarix.mktv.login.model;

/**
 * The answer of userAuthJsUrl: the address of the captcha page that CaptchaDialog shows.
 */
public class GetJsUrl {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
