/*
 * Holds a bet side and a coin amount as public fields with no accessors.
 */
package com.soltarix.mktv.game.dicegame.model;

public class JonBean {
	public int betSide;
	public int betCoin; // 押的金额
}
