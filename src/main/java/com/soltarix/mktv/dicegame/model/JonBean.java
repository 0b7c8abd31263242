/*
 * Holds a bet side and coin amount as bare public fields.
 */
package com.soltarix.mktv.dicegame.model;

public class JonBean {

    public int betSide;
    public int betCoin;
}
