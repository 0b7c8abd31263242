/*
 * Holds a closed range of combo counts; isRange checks both bounds inclusively.
 */
package com.soltarix.mktv.gift.model;

/**
 * A closed range of combo counts, [start, end].
 */
public class ComboRange {
    private int start;
    private int end;

    public ComboRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * For [10, 99], 10 and 99 match but 9 and 100 don't; if start exceeds end, nothing matches.
     */
    public boolean isRange(int count) {
        return count >= start && count <= end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
