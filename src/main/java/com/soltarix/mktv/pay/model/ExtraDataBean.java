/*
 * Holds one free-form info string behind a plain getter and setter.
 */
package com.soltarix.mktv.pay.model;

public class ExtraDataBean {
    String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
