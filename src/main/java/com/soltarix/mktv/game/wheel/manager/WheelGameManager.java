package com.soltarix.mktv.game.wheel.manager;

import android.content.Context;

import com.soltarix.mktv.game.data.GameDataManager;

/**
 * The wheel game's shared state in a live room: its timers, and the key under which the marks the
 * user put on the wheel are kept for the game now running.
 */
public class WheelGameManager {

    private static volatile WheelGameManager instance;

    private final Context context;
    private final TimerHolder timerHolder = new TimerHolder();

    private WheelGameManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static WheelGameManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WheelGameManager.class) {
                if (instance == null) {
                    instance = new WheelGameManager(context);
                }
            }
        }
        return instance;
    }

    public TimerHolder getTimerHolder() {
        return timerHolder;
    }

    /**
     * One key a game: the marks of an earlier wheel game are not shown on the next one.
     */
    public String getCheckStateKey() {
        return "wheel_check_" + GameDataManager.getInstance().getGameId();
    }
}
