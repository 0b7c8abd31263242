package com.soltarix.mktv.game.dicegame.view;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The dice game's controller: one for the app, it knows the surface the dice are drawn on once
 * that surface exists.
 */
public class DiceGameController {

    private static volatile DiceGameController instance;

    private final Context context;
    private WeakReference<DiceGameSurfaceView> surfaceView;

    private DiceGameController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DiceGameController getInstance(Context context) {
        if (instance == null) {
            synchronized (DiceGameController.class) {
                if (instance == null) {
                    instance = new DiceGameController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Called each time the view's surface is created; the latest surface replaces any earlier one.
     */
    public void bindSurfaceView(DiceGameSurfaceView surfaceView) {
        this.surfaceView = new WeakReference<>(surfaceView);
    }
}
