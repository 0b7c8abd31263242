/*
 * Models a product reply: a list of ChargeProduct entries plus a GivenConfigBean read from
 * "given_config". That bean holds an integer and a banner and window string for each of the
 * "first" and "common" cases. The GivenConfigBean part is what ProductConfigStore saves and
 * reloads as JSON.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductModel {

    @SerializedName("given_config")
    private GivenConfigBean givenConfig;
    /**
     * The key "list" matches the field name, so no annotation is needed. The field stays null when
     * the key is absent.
     */
    private List<ChargeProduct> list;

    public GivenConfigBean getGivenConfig() {
        return givenConfig;
    }

    public void setGivenConfig(GivenConfigBean givenConfig) {
        this.givenConfig = givenConfig;
    }

    public List<ChargeProduct> getList() {
        return list;
    }

    public void setList(List<ChargeProduct> list) {
        this.list = list;
    }

    /**
     * Declared static, so Gson can build it and ProductConfigStore can round-trip it without an
     * enclosing ProductModel. Renaming any SerializedName key changes the JSON that
     * saveProductConfig writes. Previously saved data would then have unmatched keys, which load
     * as 0 or null.
     */
    public static class GivenConfigBean {

        @SerializedName("first_given")
        private int firstGiven;
        @SerializedName("common_given")
        private int commonGiven;
        @SerializedName("first_given_banner")
        private String firstGivenBanner;
        @SerializedName("first_given_window")
        private String firstGivenWindow;
        @SerializedName("common_given_banner")
        private String commonGivenBanner;
        @SerializedName("common_given_window")
        private String commonGivenWindow;

        public int getFirstGiven() {
            return firstGiven;
        }

        public void setFirstGiven(int firstGiven) {
            this.firstGiven = firstGiven;
        }

        public int getCommonGiven() {
            return commonGiven;
        }

        public void setCommonGiven(int commonGiven) {
            this.commonGiven = commonGiven;
        }

        public String getFirstGivenBanner() {
            return firstGivenBanner;
        }

        public void setFirstGivenBanner(String firstGivenBanner) {
            this.firstGivenBanner = firstGivenBanner;
        }

        public String getFirstGivenWindow() {
            return firstGivenWindow;
        }

        public void setFirstGivenWindow(String firstGivenWindow) {
            this.firstGivenWindow = firstGivenWindow;
        }

        public String getCommonGivenBanner() {
            return commonGivenBanner;
        }

        public void setCommonGivenBanner(String commonGivenBanner) {
            this.commonGivenBanner = commonGivenBanner;
        }

        public String getCommonGivenWindow() {
            return commonGivenWindow;
        }

        public void setCommonGivenWindow(String commonGivenWindow) {
            this.commonGivenWindow = commonGivenWindow;
        }
    }
}
