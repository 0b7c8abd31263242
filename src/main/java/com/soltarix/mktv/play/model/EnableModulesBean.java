package com.soltarix.mktv.play.model;

/**
 * One module that a live room turns on (a game or panel), by its key and name.
 */
public class EnableModulesBean {
    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
