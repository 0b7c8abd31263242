/*
 * Runs a draw loop that, while mIsRunning is true, locks the holder's canvas, draws one of six
 * drawables picked at random at a fixed point, posts the frame and pauses 20 ms per pass.
 * startJumpMode launches the loop on a fresh thread and stopJumpMode clears the flag, so the loop
 * ends after its current pass; the holder and the flag are the state both threads share.
 */
package com.soltarix.mktv.dicegame.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.soltarix.mktv.R;

import java.util.Random;

public class Dice extends Thread {


    private Context mContext;
    private SurfaceHolder holder;
    /**
     * Volatile so a write from the calling thread is seen by the draw thread, which tests it once
     * before each pass.
     */
    public volatile boolean mIsRunning;
    /**
     * Canvas pixel coordinates of each frame's top-left corner, fixed at construction.
     */
    private int mStartX;
    private int mStartY;

    public Dice(Context context, SurfaceHolder surfaceHolder, int startX, int startY){
        mContext = context;
        holder = surfaceHolder;
        mIsRunning = false;
        mStartX = startX;
        mStartY = startY;
    }


    @Override
    public void run() {
        Canvas c;
        Paint paint = new Paint();
        while(mIsRunning){
            // Reset each pass so the finally block only unlocks a canvas that this pass locked.
            c = null;

            try {
                synchronized (holder) {
                    c = holder.lockCanvas();// 锁定canvas
                    // lockCanvas returns null while no surface is available; the pass then just
                    // sleeps and tries again.
                    if (c != null) {
                        c.drawBitmap(getMoveDiceBitMap(mContext), mStartX, mStartY, paint);// 绘制canvas
                    }
                    // The sleep runs while the holder's monitor is held, so other code
                    // synchronizing on the holder waits up to a whole frame.
                    Thread.sleep(20);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);// 结束锁定show
                }

            }
        }

    }

    /**
     * A Thread can be started only once, so each start runs the draw loop on a new thread, and a
     * stopped Dice can be started again.
     */
    public void startJumpMode(){

        if (mIsRunning == false){
            mIsRunning = true;
            new Thread(this).start();
        }

    }

    /**
     * Only clears the flag; it returns at once without waiting for the draw thread to end.
     */
    public void stopJumpMode(){
        mIsRunning = false;
    }


    public Bitmap getBitMap(Context context, int resId) {
        Resources res = context.getResources();
        return BitmapFactory.decodeResource(res, resId);
    }

    public Bitmap getMoveDiceBitMap(Context context){
        Bitmap bitmap = null;

        Random random = new Random();
        // nextInt(6) yields 0 to 5, so adding 1 gives 1 to 6 and every case decodes a drawable;
        // for example 3 plus 1 picks game_dice_mohu4.
        int randomInt = random.nextInt(6) + 1;
        switch (randomInt){
            case 1:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu1);
                break;

            case 2:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu2);
                break;
            case 3:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu3);
                break;
            case 4:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu4);
                break;
            case 5:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu5);
                break;
            case 6:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu6);
                break;
        }



        return bitmap;
    }

}
