/*
 * Provides a SurfaceView that registers itself as its own holder callback and, once the surface
 * exists, hands itself to the dice game controller. All three constructors chain down to the full
 * one, so every construction path obtains the holder and adds the callback. The change and destroy
 * callbacks only log and take no further action.
 */
package com.soltarix.mktv.game.dicegame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DiceGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
    public SurfaceHolder surfaceHolder;
	private Context context;
	

    public DiceGameSurfaceView(Context context) {
        this(context, null);
    }

    public DiceGameSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiceGameSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.i("devuser", "DiceGameSurfaceView(Context context, AttributeSet attrs, int defStyleAttr)");
        this.context = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("devuser", "surfaceCreated");
		// Binding happens here rather than in the constructor, so the controller receives this
		// view only once its surface has been created.
		DiceGameController.getInstance(context).bindSurfaceView(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("devuser", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("devuser", "surfaceDestroyed devuser");
    }
}
