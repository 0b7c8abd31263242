package com.soltarix.mktv.common.util.clearscreenhelper;

/** Told when the overlay views were swiped away, and of a single tap on the cleared screen. */
public interface ClearScreenCallback {
    default void onScreenCleared() {
    }

    default void onScreenRestored() {
    }

    default void onSingleTap() {
    }

    /** A clear begins: told before the overlay views are hidden. */
    default void onClearStart() {
    }

    /** A restore begins: told before the overlay views come back. */
    default void onRestoreStart() {
    }
}
