/*
 * Stand-in for Scrollable (ru.noties.scrollable), under the shrunk name the app uses: a page that
 * takes over the rest of a fling, distance and remaining time (as OnFlingOverListener).
 */
package ru.noties.scrollable;

public interface i {
    void a(int distance, long duration);
}
