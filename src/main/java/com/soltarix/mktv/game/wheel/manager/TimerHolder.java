package com.soltarix.mktv.game.wheel.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Keeps the wheel game's running timers by name, so that whoever started one can stop it later
 * (and so that all can be stopped together when the game ends).
 */
public class TimerHolder {

    private final Map<String, Timer> timers = new HashMap<>();

    /**
     * A timer added under a name already in use replaces the older one, which is cancelled.
     */
    public synchronized void addTimer(Timer timer, String name) {
        Timer old = timers.put(name, timer);
        if (old != null && old != timer) {
            old.cancel();
        }
    }

    public synchronized void cancelTimer(String name) {
        Timer timer = timers.remove(name);
        if (timer != null) {
            timer.cancel();
        }
    }

    public synchronized void cancelAll() {
        for (Timer timer : timers.values()) {
            timer.cancel();
        }
        timers.clear();
    }
}
