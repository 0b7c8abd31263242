/*
 * Carries one token string that Gson reads from the third_token JSON key, with a plain getter and
 * setter.
 */
package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;

public class ThirdTokenBean {

    @SerializedName("third_token") private String thirdToken;

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }
}
