/*
 * Holds one bet as a side and a coin amount, both public ints that also have getters and setters.
 */
package com.soltarix.mktv.game.dicegame.model;

public class GameJoinBean {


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

	public int betSide;
	public int betCoin; //押的金额
	
	
	
}
