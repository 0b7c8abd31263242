package com.soltarix.mktv.common.util.clearscreenhelper;

/**
 * The states of a clearable screen: the overlay views shown or hidden, the clearing locked (no
 * swipes) or unlocked, and the screen restored after a clear.
 */
public interface ClearScreenListener {
    default void onScreenShown() {
    }

    default void onScreenHidden() {
    }

    default void onScreenLocked() {
    }

    default void onScreenUnlocked() {
    }

    default void onScreenRestored() {
    }
}
