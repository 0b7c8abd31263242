/*
 * Stand-in for Scrollable (ru.noties.scrollable), under the shrunk name the app uses: a page that
 * answers whether its content can still scroll in a direction (as CanScrollVerticallyDelegate).
 */
package ru.noties.scrollable;

public interface a_2 {
    boolean a(int direction);
}
