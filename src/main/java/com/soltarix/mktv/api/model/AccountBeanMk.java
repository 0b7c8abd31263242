/*
 * Holds an account's item counts and level, and builds itself from JSON text with Gson. fromJson
 * fills items from a nested object whose keys match item_1, item_2, item_3 and item_9, and fills
 * level from a string.
 */
package com.soltarix.mktv.api.model;

import com.google.gson.Gson;
import java.io.Serializable;

/**
 * The account of the signed-in user as cached on the phone: its item counts (item_1 diamonds, item_2, item_3, item_9 ...).
 */
public class AccountBeanMk implements Serializable {
    /**
     * Null when the JSON has no items object, so check it before reading any count.
     */
    private Items items;
    private String level;

    public Items getItems() {
        return items;
    }

    public void setItems(Items items) {
        this.items = items;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * A new Gson on each call; malformed text throws JsonSyntaxException, and null input returns
     * null.
     */
    public static AccountBeanMk fromJson(String json) {
        return new Gson().fromJson(json, AccountBeanMk.class);
    }

    /**
     * The counts held of each item.
     */
    public static class Items implements Serializable {
        /**
         * Counts are doubles, so a JSON number with a fraction is kept as it is; an absent key
         * leaves 0.0.
         */
        private double item_1;
        private double item_2;
        private double item_3;
        private double item_9;

        public double getItem_1() {
            return item_1;
        }

        public void setItem_1(double item_1) {
            this.item_1 = item_1;
        }

        public double getItem_2() {
            return item_2;
        }

        public void setItem_2(double item_2) {
            this.item_2 = item_2;
        }

        public double getItem_3() {
            return item_3;
        }

        public void setItem_3(double item_3) {
            this.item_3 = item_3;
        }

        public double getItem_9() {
            return item_9;
        }

        public void setItem_9(double item_9) {
            this.item_9 = item_9;
        }
    }
}
