/*
 * Gson-mapped record of one recharge as the bill list sends it. BuyRecordPresenter fills a page of
 * these from billRechargeBill and passes them to the view unchanged. Annotated fields read their
 * snake_case JSON keys, and the others read keys equal to the field name.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One past recharge: when, the diamonds and the items it brought.
 */
public class ChargeRecord implements Serializable {
    /**
     * Read from create_time as a raw number, kept beside the server's own text form in formatTime.
     */
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("format_time")
    private String formatTime;
    private int diamond;
    /**
     * Null when the JSON has no items key.
     */
    private List<ItemsBean> items;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One item of a recharge; isGiven 1 for a bonus.
     */
    public static class ItemsBean implements Serializable {
        /**
         * ItemsBean has getters only: Gson fills its fields straight from item_id, item_count and
         * is_given, so code that builds one by hand cannot set them.
         */
        @SerializedName("item_id")
        private int itemId;
        @SerializedName("item_count")
        private int itemCount;
        @SerializedName("is_given")
        private int isGiven;

        public int getItemId() {
            return itemId;
        }

        public int getItemCount() {
            return itemCount;
        }

        public int getIsGiven() {
            return isGiven;
        }
    }
}
