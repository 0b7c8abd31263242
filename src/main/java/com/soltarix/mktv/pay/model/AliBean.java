/*
 * Holds an order string and a trade number; Gson reads and writes the trade number under the JSON
 * key out_trade_no.
 */
package com.soltarix.mktv.pay.model;

import com.google.gson.annotations.SerializedName;

public class AliBean {

    private String order;

    @SerializedName("out_trade_no")
    private String outTradeNo;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

}
