package com.soltarix.mktv.api.model;

import java.io.Serializable;

/**
 * A plain answer of the older API: a result code and message.
 */
public class CommonResp implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
