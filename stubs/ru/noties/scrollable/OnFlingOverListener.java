/*
 * Stand-in for Scrollable (ru.noties.scrollable): told, when a fling carries a ScrollableLayout to
 * its full scroll, the distance the fling had left (px) and its remaining time (ms), so the inner
 * content can go on with it.
 */
package ru.noties.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int y, long duration);
}
