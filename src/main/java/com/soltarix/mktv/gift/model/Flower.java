/*
 * A Gift preset with gift id 10000 and the name flower.
 */
package com.soltarix.mktv.gift.model;

public class Flower extends Gift {

    public Flower() {
        super();
        setGiftId(10000);
        setGiftName("flower");
    }
}
