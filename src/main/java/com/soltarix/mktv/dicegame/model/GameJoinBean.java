/*
 * Holds one bet as two ints, a side and a coin amount, readable through public fields or through
 * getters and setters.
 */
package com.soltarix.mktv.dicegame.model;

public class GameJoinBean {

    public int betSide;
    public int betCoin;

    public int getBetSide() {
        return betSide;
    }

    public void setBetSide(int betSide) {
        this.betSide = betSide;
    }

    public int getBetCoin() {
        return betCoin;
    }

    public void setBetCoin(int betCoin) {
        this.betCoin = betCoin;
    }
}
