package com.soltarix.mktv.game.punish.model;

import java.util.List;

/**
 * The punish result as the server returns it on request: the winning side and the two sides'
 * totals, index 0 the help side and index 1 the assault side.
 */
public class PunishReturnResult {

    private int result;
    private List<Integer> score;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<Integer> getScore() {
        return score;
    }

    public void setScore(List<Integer> score) {
        this.score = score;
    }
}
