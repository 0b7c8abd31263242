package com.soltarix.mktv.api.model;

import java.io.Serializable;

/**
 * A signature for uploading to Tencent COS.
 */
public class QcloudSignature implements Serializable {
    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
