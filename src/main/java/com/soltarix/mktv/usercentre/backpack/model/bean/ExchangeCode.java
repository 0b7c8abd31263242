/*
 * Holds the single code string read from an exchange response's data.
 */
package com.soltarix.mktv.usercentre.backpack.model.bean;

public class ExchangeCode {
    String code;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
