/*
 * Carries one public int field, _lctype, with a getter and a setter.
 */
package com.soltarix.mktv.game.lottery.model;

public class LotteryBaseBean {
    public int _lctype;

    public int get_lctype() {
        return _lctype;
    }

    public void set_lctype(int _lctype) {
        this._lctype = _lctype;
    }
}
