/*
 * Holds one wheel bet as a position index and a coin amount, both private fields with plain
 * accessors.
 */
package com.soltarix.mktv.game.wheel.model;

public class WheelJoinBean {
	/**
	 * 下注的位置
	 */
	private int betIndex;
	/**
	 * 下注的金额
	 */
	private int betCoin;
	
	public int getBetIndex() {
		return betIndex;
	}
	public void setBetIndex(int betIndex) {
		this.betIndex = betIndex;
	}
	public int getBetCoin() {
		return betCoin;
	}
	public void setBetCoin(int betCoin) {
		this.betCoin = betCoin;
	}
	
	
	

}
