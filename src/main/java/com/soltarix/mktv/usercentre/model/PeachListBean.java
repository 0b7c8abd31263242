package com.soltarix.mktv.usercentre.model;

import java.io.Serializable;

/**
 * One row of a peach ranking: the user and the amount given.
 */
public class PeachListBean implements Serializable {
    private double amount;
    private PeachUser user;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public PeachUser getUser() {
        return user;
    }

    public void setUser(PeachUser user) {
        this.user = user;
    }
}
