/*
 * Gson bean for one past exchange, with the snake_case keys from_amount, to_amount and format_time
 * mapped onto camelCase fields. formatTime is display text from the server, and no time parsing
 * happens here.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One past exchange: the diamonds spent and the points received.
 */
public class ExchangeRecord implements Serializable {
    @SerializedName("from_amount")
    private int fromAmount;
    @SerializedName("to_amount")
    private int toAmount;
    @SerializedName("format_time")
    private String formatTime;

    public int getFromAmount() {
        return fromAmount;
    }

    public void setFromAmount(int fromAmount) {
        this.fromAmount = fromAmount;
    }

    public int getToAmount() {
        return toAmount;
    }

    public void setToAmount(int toAmount) {
        this.toAmount = toAmount;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }
}
