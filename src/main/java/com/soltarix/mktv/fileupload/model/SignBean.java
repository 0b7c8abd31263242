package com.soltarix.mktv.fileupload.model;

/** The upload signature that the server gives for the file store (api fileSign). */
public class SignBean {

    private String sign;
    private long expired;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getExpired() {
        return expired;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }
}
