/*
 * Stand-in for Scrollable (ru.noties.scrollable): where a ScrollableLayout settles when the finger
 * is lifted without a fling (e.g. fully open or fully closed). Null means it stays where it is.
 */
package ru.noties.scrollable;

public interface CloseUpAlgorithm {
    int getIdleFinalY(ScrollableLayout layout, int nowY, int maxY);
}
