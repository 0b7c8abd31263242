/*
 * Stand-in for Scrollable (ru.noties.scrollable): answers whether the content inside a
 * ScrollableLayout can still scroll in a direction (negative: towards its top).
 */
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
