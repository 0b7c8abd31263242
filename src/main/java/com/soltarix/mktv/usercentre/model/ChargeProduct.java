/*
 * Gson-mapped recharge product. @SerializedName maps the snake_case JSON keys, and the other
 * fields are read under their own names. The diamonds a product brings sit in the nested Items.
 * Both classes are Serializable, so a whole product can go into a Bundle or Intent extra.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One recharge product: its price, the diamonds it brings and the bonus texts.
 */
public class ChargeProduct implements Serializable {
    /**
     * Read from "commodity_id"; stays 0 when the key is absent, since Gson leaves a missing
     * primitive at its default.
     */
    @SerializedName("commodity_id")
    private int commodityId;
    @SerializedName("commodity_name")
    private String commodityName;
    /**
     * Read from JSON "name", separate from commodityName, which comes from "commodity_name".
     */
    private String name;
    private String info;
    @SerializedName("img_url")
    private String imgUrl;
    /**
     * A float read from "price"; 0 when absent.
     */
    private float price;
    @SerializedName("first_given_text")
    private String firstGivenText;
    @SerializedName("common_given_text")
    private String commonGivenText;
    /**
     * Read from the "items" object; null when the JSON has none, so callers check it before
     * getDiamond.
     */
    private Items items;

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getFirstGivenText() {
        return firstGivenText;
    }

    public void setFirstGivenText(String firstGivenText) {
        this.firstGivenText = firstGivenText;
    }

    public String getCommonGivenText() {
        return commonGivenText;
    }

    public void setCommonGivenText(String commonGivenText) {
        this.commonGivenText = commonGivenText;
    }

    public Items getItems() {
        return items;
    }

    public void setItems(Items items) {
        this.items = items;
    }

    /**
     * What a product brings.
     */
    public static class Items implements Serializable {
        /**
         * The diamond count, 0 when the key is absent.
         */
        private int diamond;

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }
    }
}
