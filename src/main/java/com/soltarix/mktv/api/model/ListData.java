/*
 * Wraps a page of items and a total count. total is read separately and need not equal the list
 * size.
 */
package com.soltarix.mktv.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "data" of a list answer: {"list":[...],"total":n}. A missing list reads as empty.
 */
public class ListData<T> implements Serializable {

    private List<T> list;
    private int total;

    /**
     * Stores the new empty list, so later calls return the same instance and additions to it are
     * kept.
     */
    public List<T> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }
}
