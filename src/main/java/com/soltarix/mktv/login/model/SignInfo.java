/*
 * Holds a daily sign-in state, meaning whether the user signed today and a day count, built by
 * Gson from JSON whose keys match the field names, or filled through the setters.
 */
package com.soltarix.mktv.login.model;

import com.google.gson.Gson;

public class SignInfo {
    private boolean signedToday;
    private int day;

    public boolean isSignedToday() {
        return signedToday;
    }

    public void setSignedToday(boolean signedToday) {
        this.signedToday = signedToday;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public static SignInfo fromJson(String json) {
        return new Gson().fromJson(json, SignInfo.class);
    }
}
