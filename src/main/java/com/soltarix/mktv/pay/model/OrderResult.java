/*
 * Carries an order's integer finished value, with a plain getter and setter.
 */
package com.soltarix.mktv.pay.model;

public class OrderResult {

    private int finished;

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
