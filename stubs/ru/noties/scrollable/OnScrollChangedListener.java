/*
 * Stand-in for Scrollable (ru.noties.scrollable): told the new and old scroll of a
 * ScrollableLayout and its maximum.
 */
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
