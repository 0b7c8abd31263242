package com.soltarix.mktv.game.dicegame.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.soltarix.mktv.R;

import java.util.Random;

/**
 * Draws a random blurred die face at a fixed position every frame until stopJumpMode is called.
 */
public class Dice extends Thread
{

	public volatile boolean mIsRunning;

	private SurfaceHolder holder;

	private Context mContext;

	private int mStartX;

	private int mStartY;

	public Dice(Context context, SurfaceHolder surfaceHolder, int startX, int startY)
	{
		this.mContext = context;
		this.holder = surfaceHolder;
		this.mIsRunning = false;
		this.mStartX = startX;
		this.mStartY = startY;
	}

	@Override
	public void run()
	{

		Paint mPaint;

		mPaint = new Paint();

		// Each pass decodes a new bitmap and holds the holder lock through a 20 ms sleep. That
		// caps drawing at about 50 frames per second.
		while (mIsRunning)
		{

			Canvas canvas = null;

			try
			{

				// lockCanvas can return null while the surface is not ready. Nothing is drawn then,
				// and the loop still sleeps before it tries again.
				synchronized (this.holder)
				{

					// 锁定画布
					canvas = holder.lockCanvas();
					// 画图
					if (canvas != null)
						canvas.drawBitmap(getMoveDiceBitMap(mContext), mStartX, mStartY, mPaint);
					// 休眠
					Thread.sleep(20);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				// Unlock only a canvas that was actually locked. Each unlock posts that frame to
				// the screen.
				if (canvas != null)
					// 结束锁定画图，并提交改变。
					holder.unlockCanvasAndPost(canvas);
			}
		}

	}

	/**
	 * Thread.start may be called only once per thread, so each start runs the draw loop on a new
	 * thread, and a stopped Dice can be started again.
	 */
	public void startJumpMode()
	{
		if (!mIsRunning)
		{
			mIsRunning = true;
			new Thread(this).start();
		}
	}

	public void stopJumpMode()
	{
		mIsRunning = false;
	}

	public Bitmap getBitMap(Context context, int index)
	{
		// 取得资源图片
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	}

	public Bitmap getMoveDiceBitMap(Context context)
	{
		Bitmap faceBitmap = null;
		int max = 6;
		int min = 1;
		Random random = new Random();
		// nextInt(6) gives 0..5. The modulo leaves that unchanged, and +1 maps it to faces 1..6,
		// so the default case never runs.
		int face = random.nextInt(max) % (max - min + 1) + min;
		switch (face)
		{
		case 1:
			faceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu1);
			break;
		case 2:
			faceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu2);
			break;
		case 3:
			faceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu3);
			break;
		case 4:
			faceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu4);
			break;
		case 5:
			faceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu5);
			break;
		case 6:
			faceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_dice_mohu6);
			break;
		default:
			break;
		}

		return faceBitmap;
	}

}
