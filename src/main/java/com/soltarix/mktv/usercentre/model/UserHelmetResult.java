/*
 * Wraps the helmet list found under the JSON key "data"; it stays null if that key is missing.
 */
package com.soltarix.mktv.usercentre.model;

import java.util.List;

/**
 * 可兑换头盔列表
 */

public class UserHelmetResult {
    List<UserHelmet> data;

    public List<UserHelmet> getData() {
        return data;
    }

    public void setData(List<UserHelmet> data) {
        this.data = data;
    }
}
