/*
 * Wraps the gift list answer as generic lists. Each getter falls back to a new empty list, or a
 * new empty Luxury, when the field is null, for example after setList(null).
 */
package com.soltarix.mktv.gift.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift list answer: the regular gifts and the luxury gifts for portrait and landscape rooms.
 */
public class GiftListData<T> {
    private List<T> list = new ArrayList<>();
    private Luxury<T> luxury = new Luxury<>();

    public List<T> getList() {
        // The fallback list is created on each call and never stored, so items added to it are
        // lost.
        return list == null ? new ArrayList<T>() : list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public Luxury<T> getLuxury() {
        return luxury == null ? new Luxury<T>() : luxury;
    }

    public void setLuxury(Luxury<T> luxury) {
        this.luxury = luxury;
    }

    /**
     * Applies the same null fallback to its vertical and horizontal lists.
     */
    public static class Luxury<T> {
        private List<T> vertical = new ArrayList<>();
        private List<T> horizontal = new ArrayList<>();

        public List<T> getVertical() {
            return vertical == null ? new ArrayList<T>() : vertical;
        }

        public void setVertical(List<T> vertical) {
            this.vertical = vertical;
        }

        public List<T> getHorizontal() {
            return horizontal == null ? new ArrayList<T>() : horizontal;
        }

        public void setHorizontal(List<T> horizontal) {
            this.horizontal = horizontal;
        }
    }
}
