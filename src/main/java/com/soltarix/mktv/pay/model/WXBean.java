/*
 * Holds the trade number at the top level and the signed request fields in a nested order object.
 * OrderBean has only getters, so its values come from Gson parsing.
 */
package com.soltarix.mktv.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a WeChat Pay order: the trade number and the fields that PayReq needs.
 */
public class WXBean {

    /**
     * Null when the JSON has no "order" key, so check it before reading the request fields.
     */
    private OrderBean order;

    @SerializedName("out_trade_no")
    private String outTradeNo;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public static class OrderBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Read as a long; a missing timestamp stays 0.
         */
        private long timestamp;
        /**
         * "package" is a Java keyword, so the field takes another name and the annotation maps it
         * back to the JSON key.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
