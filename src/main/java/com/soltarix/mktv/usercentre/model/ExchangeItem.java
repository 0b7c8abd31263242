/*
 * Gson bean for one row of the coin exchange list, which BuyDiamondPresenter loads from
 * initCoinExchange and hands to showExchangeItems as a whole list. With no annotations, each JSON
 * key must match its field name exactly.
 */
package com.soltarix.mktv.usercentre.model;

import java.io.Serializable;

/**
 * One thing that diamonds can be exchanged for.
 */
public class ExchangeItem implements Serializable {
    private int id;
    private String name;
    private String info;
    private int diamond;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }
}
