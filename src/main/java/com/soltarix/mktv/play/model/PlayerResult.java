/*
 * Carries the treasure chest from the viewer-entrance response; a null treasure leads to
 * onNoTreasure.
 */
package com.soltarix.mktv.play.model;

public class PlayerResult {

    ChestTreasure treasure;

    public void setTreasure(ChestTreasure treasure) {
        this.treasure = treasure;
    }

    public ChestTreasure getTreasure() {
        return treasure;
    }
}
