/*
 * Contract for an object that holds one string value, readable and replaceable.
 */
package com.soltarix.mktv.gift.callback;

public interface TextHolder {

    String getValue();

    void setValue(String value);
}
