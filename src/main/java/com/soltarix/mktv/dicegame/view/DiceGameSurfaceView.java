/*
 * A SurfaceView that is its own holder callback: once its surface exists it passes itself to the
 * DiceGameController instance, and its other surface callbacks only log.
 */
package com.soltarix.mktv.dicegame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DiceGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Context context;
    public SurfaceHolder holder;

    public DiceGameSurfaceView(Context context){
        // Both shorter constructors chain to the three-argument one, so the callback registration
        // runs however the view is built.
        this(context, null);
    }
    public DiceGameSurfaceView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public DiceGameSurfaceView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        Log.i("devuser", "DiceGameSurfaceView(Context context, AttributeSet attrs, int defStyleAttr)");
        this.context = context;

        holder = this.getHolder();
        // Registered in the constructor so the callback is in place before the surface is created.
        holder.addCallback(this);

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("devuser", "surfaceCreated");

        // Runs on every creation of the surface, so the controller is handed this view again after
        // each destroy and re-create.
        DiceGameController.getInstance(context).setSurfaceView(this);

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
