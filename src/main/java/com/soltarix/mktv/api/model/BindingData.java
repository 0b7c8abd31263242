/*
 * Carries the fields of a bind request for Gson to write. The third-party fields keep their
 * snake_case names as JSON keys, while the phone number and SMS code are renamed to phone and
 * code.
 */
package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * What a bind request sends: a third-party account (openid, token, expiry) or a phone number with its SMS code.
 */
public class BindingData implements Serializable {
    private String openid;
    private String access_token;
    /**
     * The key here is expiration_in, not the expires_in that AuthData uses.
     */
    private String expiration_in;
    /**
     * SerializedName makes the JSON key phone rather than phoneNumber, both when writing and when
     * reading.
     */
    @SerializedName("phone")
    private String phoneNumber;
    @SerializedName("code")
    private String smsCode;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpiration_in() {
        return expiration_in;
    }

    public void setExpiration_in(String expiration_in) {
        this.expiration_in = expiration_in;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
