/*
 * Draws a six-slot prize wheel as an Android view: a wheel bitmap rotated by the rotation field,
 * an image and name for each slot placed around it, blinking dots, selection frames, and a win
 * image once a spin has ended. rotateTo animates rotation toward a target slot and reports the
 * slot at the top to an OnRotateEndListener, while onTouch maps a tap's angle back to a slot for
 * an OnWheelClickListener. Slot images start from a resource and may be replaced by images
 * downloaded in setItems. Check marks are loaded from and saved to GameCheckStore under the wheel
 * game manager's check-state key. A Timer swaps the two dot colors every 500 ms through the
 * handler, and detaching the view recycles the bitmaps and cancels that timer.
 */
package com.soltarix.mktv.game.wheel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.BitmapScaler;
import com.soltarix.mktv.utils.DensityUtil;
import com.soltarix.mktv.utils.LogUtil;
import com.soltarix.mktv.game.wheel.model.WheelAttachmentInit;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Angles follow the canvas convention: degrees clockwise from the positive x axis with y pointing
 * down, so 90 is straight below the center and 270 straight above. Slot i is centered at 60 +
 * rotation + 60*i degrees.
 */
public class WheelRotatePan extends View implements View.OnTouchListener {

    public WheelRotatePan(Context context) {
        this(context, null);
    }

    public WheelRotatePan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here. Field initializers, including the five
     * resource bitmap decodes and the handler, run as soon as super returns, before the body
     * below.
     */
    public WheelRotatePan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // initDimensions must run before initPaints, which reads textSize and labelTextSize.
        initDimensions();
        startTimer();
        initPaints();
        setClickable(true);
        setOnTouchListener(this);
        // A wheel built again shows the marks saved for the game now running.
        setClientCheck(com.soltarix.mktv.game.store.GameCheckStore.getInstance().getClientCheck(com.soltarix.mktv.game.wheel.manager.WheelGameManager.getInstance(context).getCheckStateKey()));

        // Every slot starts with the same resource image. scaledBitmaps is what onDraw reads by
        // slot index; originalBitmaps keeps the unscaled decodes, which releaseBitmaps recycles.
        for (int i=0; i<6; i++) {
            Bitmap image = BitmapFactory.decodeResource(context.getResources(), imageResIds[i]);
            scaledBitmaps.add(BitmapScaler.scale(image, imageSize, imageSize));
            originalBitmaps.add(image);
        }

    }

    /**
     * A list of any size other than six is ignored entirely, leaving dataList and the label text
     * unchanged. onDraw reads dataList.get(i) for all six slots. attId becomes the label drawn on
     * marked slots. Each item whose isCanCheck is true starts one download task for its image URL,
     * and the result lands in that slot's scaledBitmaps entry.
     */
    public void setItems(final List<WheelAttachmentInit.ExtraDataBean.DataBean> items, int attId) {
    	if (items.size() == 6) {
    		dataList = items;
    		currentText = String.valueOf(attId);
    		for(int i = 0; i < 6; i++){
    			WheelAttachmentInit.ExtraDataBean.DataBean info = items.get(i);
    			if (info.isCanCheck()){
	    			String url = info.getImage();
		            new ImageLoadTask(i).execute(url);
    			}
            }
    	}
    }
    
    // 客户端选中标记
    public void setClientCheck(int[] clientCheck) {
    	// A missing or wrong-length array is replaced by six zeros, meaning no slot is marked. A
    	// valid array is kept as the same instance, so setCheck writes into it.
    	if(clientCheck == null || clientCheck.length != 6){
    		this.clientCheck = new int[6];
    		return;
    	}
    	this.clientCheck = clientCheck;
    }

    /**
     * Marks slot i, saves the whole array under the current check-state key and redraws. Indexes
     * above 5 are ignored.
     */
    public void setCheck(int i){
    	if (i > 5)
    		return;

    	clientCheck [i] = 1;
    	com.soltarix.mktv.game.store.GameCheckStore.getInstance().saveClientCheck(com.soltarix.mktv.game.wheel.manager.WheelGameManager.getInstance(context).getCheckStateKey(), clientCheck);
    	invalidate();
    }

	/**
	 * Raw AsyncTask: doInBackground receives the URL as params[0] and returns a Bitmap or null,
	 * which onPostExecute hands to onImageLoaded on the main thread.
	 */
	private class ImageLoadTask extends AsyncTask {
		private int slotIndex;
		
		public ImageLoadTask(int i) {
			this.slotIndex = i;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			String[] strParam = new String[1];
            strParam[0] = (String)params[0];
			return downloadBitmap(strParam);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			Bitmap image = (Bitmap)result;
            onImageLoaded(image);
		}
		
		/**
		 * Any failure while opening or decoding is logged and yields null; the stream is closed
		 * whenever it was opened.
		 */
		protected Bitmap downloadBitmap(String... param) {
			String url = param[0];
			Bitmap image = null;
			InputStream inputStream = null;
			try {
				URL myFileUrl = new URL(url);
				inputStream = myFileUrl.openStream();
		        image = BitmapFactory.decodeStream(inputStream);
			} catch (Exception e) {
				LogUtil.d("wheel_log", "doInBackground error");
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception ignored) {
					}
				}
			}
			return image;
		}
		
		/**
		 * A null bitmap leaves the slot's current image in place. Otherwise the download is scaled
		 * to an imageSize square, the slot's previous scaled bitmap is recycled and replaced, and
		 * the view redraws.
		 */
		protected void onImageLoaded(Bitmap bitmap){
			if (null != bitmap){
				Bitmap image = BitmapScaler.scale(bitmap, imageSize, imageSize);
				BitmapScaler.recycle(scaledBitmaps.get(slotIndex));
				scaledBitmaps.set(slotIndex, image);
				invalidate();
			}
		}
    }


	/**
	 * Converts fixed dp sizes to pixels. dotRadius is halved after conversion, so a 3 dp value
	 * that converts to 6 px gives a dot radius of 3 px.
	 */
	private void initDimensions(){
        textSize = DensityUtil.dpToPx(context, 10f);
        labelTextSize = DensityUtil.dpToPx(context, 9f);
        dotRadius = DensityUtil.dpToPx(context, 3f) / 2;
        dotDistance = DensityUtil.dpToPx(context, 93f);
        textRadius = DensityUtil.dpToPx(context, 48f);
        imageRadius = DensityUtil.dpToPx(context, 66f);
        imageSize = DensityUtil.dpToPx(context, 34f);

        redPaint.setColor(context.getResources().getColor(R.color.wheel_light_red));
        bluePaint.setColor(context.getResources().getColor(R.color.wheel_light_blue));

        // Index 0 is blue and index 1 red. dotIndex and nextDotIndex select from this list, so the
        // two dots of a pair always differ in color.
        dotPaints.clear();
        dotPaints.add(bluePaint);
        dotPaints.add(redPaint);
    }

    private void initPaints() {
        giftTextPaint = new Paint();
        giftTextPaint.setTypeface(Typeface.DEFAULT);
        giftTextPaint.setColor(context.getResources().getColor(R.color.wheel_gift));
        giftTextPaint.setTextSize(textSize);

        labelTextPaint = new Paint();
        labelTextPaint.setTypeface(Typeface.DEFAULT);
        labelTextPaint.setColor(context.getResources().getColor(R.color.Y1));
        labelTextPaint.setTextSize(labelTextSize);
    }

    /**
     * stopTimer and addTimer use the same key, the class's simple name, so the holder is asked to
     * cancel any timer under that key before the new one is added. RefreshTask first fires after
     * one BLINK_INTERVAL and then repeats at that interval.
     */
    private void startTimer(){
	    stopTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshTask(), BLINK_INTERVAL, BLINK_INTERVAL);
		com.soltarix.mktv.game.wheel.manager.WheelGameManager.getInstance(context).getTimerHolder().addTimer(refreshTimer, WheelRotatePan.class.getSimpleName());
	}
	
	private void stopTimer(){
		com.soltarix.mktv.game.wheel.manager.WheelGameManager.getInstance(context).getTimerHolder().cancelTimer(WheelRotatePan.class.getSimpleName());
	}

    /**
     * Fills flyEndPositions with one point per slot at imageRadius from the center, at 90, 150,
     * 210, 270, 330 and 30 degrees for i = 0..5, then moves y up by centerOffset plus 15 dp.
     * Example for i = 0: cos 90 is 0 and sin 90 is 1, giving x = 0 and y = imageRadius -
     * centerOffset - space. It needs centerOffset, so onMeasure calls it after setting that.
     */
    private void computeFlyEndPositions(){
        int distance = imageRadius;

        int space = DensityUtil.dpToPx(context, 15f);
        // 从90度开始
        float startAngle = 30;

        for(int i=0; i<6; i++){

            float angle = (float) Math.toRadians(60 + startAngle);

            int x = (int) (distance * Math.cos(angle));
            int y = (int) (distance * Math.sin(angle));

            flyEndPositions[i][0] = x;
            flyEndPositions[i][1] = y - centerOffset - space;

            startAngle += 60;
        }
    }

    /**
     * The measure specs have no effect on the result: the view is 214 dp wide and 214 dp plus a 25
     * dp top band tall.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		this.wheelSize = DensityUtil.dpToPx(context, 214f);
        topPadding = DensityUtil.dpToPx(context, 25f);
		
		radius = this.wheelSize / 2;

        // centerOffset equals radius, so centerOffset and topPadding + centerOffset are the x and
        // y of the wheel center that onDraw uses.
        centerOffset = radius;

		setMeasuredDimension(wheelSize , wheelSize + topPadding);

		// center is first assigned here, and onTouch measures tap positions against it.
		center = new Point(radius, radius + topPadding);

		computeFlyEndPositions();
	}
	
	
    /**
     * Draws in layers: the rotated wheel, the win image while a result shows, selection frames for
     * marked slots while idle, then each slot's image, name, optional background and label, and
     * dots.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Stored so the draw helpers, which take no canvas argument, draw on this frame's canvas.
        // It is only meaningful during this call.
        this.canvas = canvas;
        // The wheel bitmap turns by rotation minus 30, so at the initial rotation of 30 it is
        // drawn unrotated.
        int angle = rotation - 30;
        drawWheel(angle);
        if (showingResult){
        	drawWinImage();
        }
        int rot = this.rotation;
        int temRotation = this.rotation;
        
        // 绘制选中框
        if(!rotating && !showingResult){
            // Even slot indexes use wheel246SelectedBitmap and odd ones wheel135SelectedBitmap.
            // rot advances 60 degrees per slot, so each frame sits at radius/2 in its slot's
            // direction.
            for(int i=0; i<6; i++){
            	if(i % 2 == 0){
	            	if(clientCheck[i] == 1){
	            		Bitmap image = wheel246SelectedBitmap;
	            		// 图片中点
	            		int imgX = centerOffset;
	            		int imgY = topPadding + centerOffset;
	            		drawImageOnWheel(image, imgX, imgY, rot, i);
	            	}
            	} else {
	            	if(clientCheck[i] == 1){
	            		Bitmap image = wheel135SelectedBitmap;
	            		// 图片中点
	            		int imgX = centerOffset;
	            		int imgY = topPadding + centerOffset;
	            		drawImageOnWheel(image, imgX, imgY, rot, i);
	            	}
            	}
            	
            	rot += 60;
            }
        }

        // baseIndex is an angle, not an index: rotation + 60*i for slot i. Images and arc text are
        // placed 60 degrees beyond it.
        int baseIndex = rotation;

        for (int i=0; i<6; i++){

            if (showingResult){
                // 显示结果

                if (checkedIndex == i){
                    // 当前转到的图标
                    int imageCenterX = centerOffset;
                    int imageCenterY = topPadding + centerOffset;
                    // The slot landed on is drawn 20 px further out than the others, and its name
                    // uses a 20 dp text offset instead of 30 dp.
                    drawScaledImage(imageCenterX, imageCenterY, baseIndex, temRotation, textRadius + 20, i);

                    drawGiftOnArc(baseIndex + 30, dataList.get(i).getName(), radius * 2, 20, new RectF(0, topPadding, wheelSize, topPadding + wheelSize));

                } else if ((checkedIndex + 1) % 6 == i) {
                    // 其他图标

                    int imageCenterX = centerOffset;
                    int imageCenterY = topPadding + centerOffset;
                    drawScaledImage(imageCenterX, imageCenterY, baseIndex, temRotation, textRadius, i);

                    drawGiftOnArc(baseIndex + 30, dataList.get(i).getName(), radius * 2, 30, new RectF(0, topPadding, wheelSize, topPadding + wheelSize));

                    // 绘制单个圆点
                    int x = centerOffset;
                    int y = topPadding + centerOffset;

                    drawDot(x, y, baseIndex);

                } else {

                    int imageCenterX = centerOffset;
                    int imageCenterY = topPadding + centerOffset;
                    drawScaledImage(imageCenterX, imageCenterY, baseIndex, temRotation, textRadius, i);

                    drawGiftOnArc(baseIndex + 30, dataList.get(i).getName(), radius * 2, 30, new RectF(0, topPadding, wheelSize, topPadding + wheelSize));

                    // 绘制两个圆点

                    int x = centerOffset;
                    int y = topPadding + centerOffset;

                    drawDots(x, y, baseIndex);
                }

            } else {
                // 没显示结果

                if (checkedIndex == i){
                    // 当前转到的图标
                    int imageCenterX = centerOffset;
                    int imageCenterY = topPadding + centerOffset;
                    drawScaledImage(imageCenterX, imageCenterY, baseIndex, temRotation, textRadius + 20, i);

                    drawGiftOnArc(baseIndex + 30, dataList.get(i).getName(), radius * 2, 20, new RectF(0, topPadding, wheelSize, topPadding + wheelSize));

                } else {
                    // 其他图标

                    int imageCenterX = centerOffset;
                    int imageCenterY = topPadding + centerOffset;
                    drawScaledImage(imageCenterX, imageCenterY, baseIndex, temRotation, textRadius, i);

                    // The background and the attId label appear only on slots marked in
                    // clientCheck, and only while the wheel is not turning.
                    if(!rotating && clientCheck[i] == 1){
                        drawBackgroundAt(imageCenterX, imageCenterY, baseIndex, temRotation, imageRadius, i);
                        drawLabelOnArc(baseIndex + 30, currentText, radius * 2, 43, new RectF(0, topPadding, wheelSize, topPadding + wheelSize));
                    }

                    drawGiftOnArc(baseIndex + 30, dataList.get(i).getName(), radius * 2, 30, new RectF(0, topPadding, wheelSize, topPadding + wheelSize));
                }

                // 绘制两个圆点

                int x = centerOffset;
                int y = topPadding + centerOffset;

                drawDots(x, y, baseIndex);
            }

            baseIndex += 60;
        }
    }

    /**
     * Draws winBitmap scaled into a fixed 125 dp square whose top-left corner is 44.5 dp right of
     * and 7 dp below the view's corner. Its position does not depend on rotation.
     */
    private void drawWinImage(){
    	int recLeft = DensityUtil.dpToPx(context, 44.5f);
    	int recTop = DensityUtil.dpToPx(context, 7);
    	int wheelWidth = DensityUtil.dpToPx(context, 125);
    	RectF dst = new RectF(recLeft, recTop, recLeft + wheelWidth, recTop + wheelWidth);
        canvas.drawBitmap(winBitmap, null, dst, null);
    }
    
    // 画两个点
    private void drawDots(int x, int y, float angle) {
        // 1st dot

        float startAngle = 30 + angle;

        // Two dots at dotDistance from (x, y): one at angle + 30, the slot's starting edge, and
        // one at angle + 60, its middle. Their paints come from dotIndex and nextDotIndex, so the
        // colors swap on every blink.
        float subAngle = (float) Math.toRadians(startAngle);

        float x0 = (float) (x + dotDistance * Math.cos(subAngle));
        float y0 = (float) (y + dotDistance * Math.sin(subAngle));

        canvas.drawCircle(x0, y0, dotRadius, dotPaints.get(dotIndex));

        // 2nd dot

        startAngle = 60 + angle;

        subAngle = (float) Math.toRadians(startAngle);

        x0 = (float) (x + dotDistance * Math.cos(subAngle));
        y0 = (float) (y + dotDistance * Math.sin(subAngle));

        canvas.drawCircle(x0, y0, dotRadius, dotPaints.get(nextDotIndex));
    }

    private void drawDot(int x, int y, float angle) {
        // 1st dot

        float startAngle = 60 + angle;

        // Draws only the middle dot of drawDots, painted with nextDotIndex.
        float subAngle = (float) Math.toRadians(startAngle);

        float x0 = (float) (x + dotDistance * Math.cos(subAngle));
        float y0 = (float) (y + dotDistance * Math.sin(subAngle));

        canvas.drawCircle(x0, y0, dotRadius, dotPaints.get(nextDotIndex));
    }

    private void drawBackgroundAt(int x, int y, float startAngle, int rotation, int radius, int index){

        // Draws backgroundBitmap at the given radius in the slot's middle direction, turned by the
        // same angle drawScaledImage uses.
        float angle = 60 + startAngle;

        float subAngle = (float) Math.toRadians(angle);
        
        int x0 = (int) (x + radius * Math.cos(subAngle));
        int y0 = (int) (y + radius * Math.sin(subAngle));

        int drawAngle = rotation - 30 + (index + 3) * 60;
        
        drawRotatedBitmap(new Point(x0, y0), backgroundBitmap, drawAngle);
    }

    // 绘制标签
    private void drawLabelOnArc(float startAngle, String text, int diameter, int yOffset, RectF rectF){
        Path arc = new Path();

        // Uses the same centering as drawGiftOnArc, then moves the label 5 px further along the
        // arc.
        arc.addArc(rectF, startAngle, 60);

        float x = (float) (Math.PI * diameter / 6 / 2 - labelTextPaint.measureText(text) / 2);
        float y = DensityUtil.dpToPx(context, yOffset);

        x = x + 5;
        
        canvas.drawTextOnPath(text, arc, x, y, labelTextPaint);
    }

    private void drawImageOnWheel(Bitmap image, int x, int y, float angle, int index){

        // Places the image radius/2 from (x, y) in the direction 60 + angle and turns it using the
        // rotation field rather than a parameter.
        float subAngle = (float) Math.toRadians(60 + angle);

        x += radius / 2 * Math.cos(subAngle);
        y += radius / 2 * Math.sin(subAngle);
        
        int drawAngle = rotation - 30;

        drawAngle += (index + 3) * 60;
        
        drawRotatedBitmap(new Point(x, y), image, drawAngle);
    }

    private void drawScaledImage(int x, int y, float startAngle, int rotation, int radius, int index){
        
    	// When startAngle is rotation + 60*index, as onDraw passes it, drawAngle equals the
    	// position angle plus 90, which turns the image's top away from the center. Example: with
    	// rotation 30 and index 1, the image sits at 150 degrees and is turned 240, so its top, at
    	// -90 before turning, ends at 150.
    	float angle = 60 + startAngle;

        float subAngle = (float) Math.toRadians(angle);

        int x0 = (int) (x + radius * Math.cos(subAngle));
        int y0 = (int) (y + radius * Math.sin(subAngle));

        Bitmap image = scaledBitmaps.get(index);
        
        int drawAngle = rotation - 30;

        drawAngle += (index + 3) * 60;

        drawRotatedBitmap(new Point(x0, y0), image, drawAngle);
    }

    // 在一点原地旋转一位图
    private void drawRotatedBitmap(Point centerPoint, Bitmap image, float rotation){
        // The bitmap's center is moved to the origin, rotated there, then moved to centerPoint, so
        // the image turns in place around that point. The matrix applies to this one draw only,
        // not to the canvas.
        canvas.save();
        Matrix matrix = new Matrix();

        matrix.postTranslate(-image.getWidth() / 2, -image.getHeight() / 2);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerPoint.x, centerPoint.y);

        canvas.drawBitmap(image, matrix, null);

        matrix.reset();

        canvas.restore();
    }

    // 在一矩形框内旋转一位图
    private void drawRotatedBitmapInRect(Rect rect, Bitmap image, float rotation){
        canvas.save();
        Matrix matrix = new Matrix();

        // Only the rect's center is used; the bitmap keeps its own pixel size and is not fitted to
        // the rect.
        float centerX = rect.exactCenterX();
        float centerY = rect.exactCenterY();

        matrix.postTranslate(-image.getWidth() / 2, -image.getHeight() / 2);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);

        canvas.drawBitmap(image, matrix, null);

        matrix.reset();

        canvas.restore();
    }
    
    // 沿弧线绘制礼物名称
    private void drawGiftOnArc(float startAngle, String text, int diameter, int yOffset, RectF rectF){
        Path arc = new Path();

        // A 60-degree arc of the circle inscribed in rectF, starting at startAngle. For diameter d
        // that arc is pi*d/6 long, so a horizontal offset of half that length minus half the text
        // width centers the name on the arc. yOffset is converted from dp and used as the vertical
        // offset from the path.
        arc.addArc(rectF, startAngle, 60);
        
        float x = (float) (Math.PI * diameter / 6 / 2 - giftTextPaint.measureText(text) / 2);
        float y = DensityUtil.dpToPx(context, yOffset);
        
        canvas.drawTextOnPath(text, arc, x, y, giftTextPaint);
    }

	// 绘制轮盘
    private void drawWheel(float angle) {
        // Draws wheelNormalBitmap centered in the wheel square below the top band.
        int left = getPaddingLeft();
        int top = getPaddingTop() + topPadding;
        int size = radius * 2;
        Rect rect = new Rect(left, top, left + size, top + size);
        drawRotatedBitmapInRect(rect, wheelNormalBitmap, angle);
    }

    public boolean getIsRotate () {
        return rotating;
    }

    /**
     * index is the slot to land on, or any negative value for a random stop. It is also stored as
     * checkedIndex, the slot that onDraw pushes outward.
     */
    public void rotateTo(final int index) {
        checkedIndex = index;

        rotating = true;
        showingResult = false;

        // 初始的转速， 旋转之后图标处于哪个位置
        int initAngle;
        int baseCircle = BASE_ROTATION_CIRCLE;

        if(index < 0){
            // 随机转
            initAngle = (int) (Math.random() * 360);
        } else {
            // currentIndex also normalizes rotation to 0..359, so the animation below starts from
            // that value.
            int currIndex = currentIndex();

            // Each 60 degrees of clockwise turn lowers the top slot's index by one. A higher
            // target is therefore reached with one circle fewer plus 360 - difference*60 degrees,
            // and a lower target with difference*60 degrees.
            if(index > currIndex){
                baseCircle -= 1;
                initAngle = 360 - (index - currIndex) * 60;
            } else if(index < currIndex){
                initAngle = (currIndex - index) * 60;
            } else {
                initAngle = 0;
            }
        }

        // 总共转的角度
        int baseDegree = baseCircle * 360;

        // 总共花费的时间
        int animationTime = (baseCircle + initAngle / 360) * BASE_ANIMATION_TIME_UNIT;

        // Subtracting the remainder modulo 60 snaps the target to a multiple of 60, which also
        // absorbs a random initAngle. Example: from rotation 30, where the top slot is 3, toward
        // slot 5: 11 circles, initAngle 240, 30 + 3960 + 240 = 4230, snapped to 4200, then 4230
        // after the +30. 4230 mod 360 is 270, which gives slot 5.
        int currRotation = rotation + baseDegree + initAngle;
        currRotation -= currRotation % 360 % 60;
        // 图标处于中间
        currRotation += 30;

        ValueAnimator animator = ValueAnimator.ofInt(rotation, currRotation);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(animationTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentRotation = (int) animation.getAnimatedValue();

                // The animated value runs into thousands of degrees, so it is reduced to 0..359
                // before being stored, and the second step keeps the result non-negative.
                currentRotation %= 360;
                
                currentRotation = (currentRotation + 360) % 360;
                
                rotation = currentRotation;

                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // rotating and showingResult change only when a listener is set; without one the
                // view stays in the rotating state and onTouch keeps ignoring taps. showingResult
                // stays true until the next rotateTo.
                if (rotateEndListener != null) {
                    rotating = false;
                    showingResult = true;

                    invalidate();
                    
                    rotateEndListener.onRotateEnd(currentIndex());
                }
            }
        });
        animator.start();
    }

    private int currentIndex(){
        // Returns the slot whose middle sits at 270 degrees, straight above the center, and writes
        // rotation back to the field normalized to 0..359. Example: rotation 270 gives slot 4,
        // which maps to index 5.
        rotation = (rotation % 360 + 360) % 360;
        int slot = rotation / 60;

        return toSlotIndex(slot);
    }

    private int toSlotIndex(int slot){
        // Same as (9 - slot) mod 6 for slot 0..5: slot 3 is on top for rotations 0 to 59, and the
        // top index falls by one for each further 60 degrees.
        int slotIndex;

        if(slot >= 0 && slot <= 3){
            // 0 -> 3
            // 1 -> 2
            // 2 -> 1
            // 3 -> 0
            slotIndex = 3 - slot;
        } else {
            // 4 -> 5
            // 5 -> 4
            slotIndex = 6 - slot + 3;
        }

        return slotIndex;
    }

    public void setAnimationEndListener(OnRotateEndListener listener) {
        rotateEndListener = listener;
    }

    private final class RefreshTask extends TimerTask {
        /**
         * Runs on the Timer's thread and only posts a message, so the dot swap and invalidate
         * happen on the handler's thread.
         */
        public void run() {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * The handler is created by a field initializer and uses the constructing thread's looper.
     * Each message swaps the dot colors: from 0 and 1, nextDotIndex takes dotIndex and dotIndex
     * flips, giving 1 and 0, then 0 and 1 again. The message code is not checked.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            nextDotIndex = dotIndex;
            dotIndex = (1 == dotIndex) ? 0 : 1;

            invalidate();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Frees the bitmaps and stops the blink timer when the view leaves the window.
        super.onDetachedFromWindow();
        clearAnimation();

        releaseBitmaps();
    }

    private void releaseBitmaps(){
        // Recycles the five resource bitmaps and both slot image lists, then cancels the timer
        // through the holder.
        Log.i("wheel_log", "WheelRotatePan deleteData begin");
        BitmapScaler.recycle(wheelNormalBitmap);

        BitmapScaler.recycle(wheel135SelectedBitmap);
        BitmapScaler.recycle(wheel246SelectedBitmap);
        BitmapScaler.recycle(winBitmap);
        BitmapScaler.recycle(backgroundBitmap);
        
        for (Bitmap bitmap : scaledBitmaps) {
            BitmapScaler.recycle(bitmap);
        }

        for (Bitmap bitmap : originalBitmaps) {
            BitmapScaler.recycle(bitmap);
        }

        stopTimer();
        Log.i("wheel_log", "WheelRotatePan deleteData end");
    }

    /**
     * 获取由圆心与手指点击点形成的直线与水平向右方向形成的顺时针夹角
     *
     * @param xAbs 　　　由圆心与手指点击点形成的直角边的长度
     * @param yAbs 　　　圆心与手指点击点形成的直线与该直角边形成的直角的另一直角边的长度
     * @param xSign 　　　圆心与手指点击点形成的直线在圆心左面还是右面
     * @param ySign 　　　圆心与手指点击点形成的直线在圆心上面还是下面
     */
    private double angleOf(int xAbs, int yAbs, int xSign, int ySign) {

        // These angles match the ones onDraw places slots at. Example: a tap straight below the
        // center has xSign 0 and a negative ySign, takes the second branch and gives 90 + atan(0)
        // = 90. A tap straight right, with ySign 0, takes the last branch and gives 360.
        if (xSign > 0 && ySign < 0) {               // 点击点位于圆心右下方，夹角位于0到90度之间

            return Math.toDegrees(Math.atan(yAbs / (double) xAbs));
        } else if (xSign <= 0 && ySign <= 0) {    // 点击点位于圆心左下方，夹角位于90到180度之间

            return 90 + Math.toDegrees(Math.atan(xAbs / (double) yAbs));
        } else if (xSign < 0 && ySign >= 0) {       // 点击点位于圆心左上方，夹角位于180到270度之间

            return 180 + Math.toDegrees(Math.atan(yAbs / (double) xAbs));
        } else {                                              // 点击点位于圆心右上方，夹角位于270到360度之间

            return 270 + Math.toDegrees(Math.atan(xAbs / (double) yAbs));
        }
    }

    /**
     * 由空间两点间的距离公式判断手指点击点是否在轮盘内
     */
    private boolean isOutsideWheel(int xAbs, int yAbs) {

        // Compares the truncated distance from the center with radius, so a point exactly on the
        // rim counts as inside.
        int distance = (int) Math.sqrt((int) Math.pow(xAbs, 2) + (int) Math.pow(yAbs, 2));
        if (distance > radius) return true;
        else return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only ACTION_DOWN is handled, and every event is consumed by returning true.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Taps are ignored while the wheel spins and while a result is shown.
                if (rotating || showingResult) {
                    return true;
                }

                int xAbs = (int) Math.abs(event.getX() - center.x);
                int yAbs = (int) Math.abs(event.getY() - center.y);

                if (isOutsideWheel(xAbs, yAbs)) {
                    return true;
                }

                int xSign = (int) event.getX() - center.x;
                // The y difference is center minus touch, so up is positive, as angleOf's branches
                // expect.
                int ySign = center.y - (int) event.getY();

                // Subtracting 60 shifts the tap angle so that, at rotation 30, slot i covers 60*i
                // to 60*i + 60. Example: a tap straight below gives 90 - 60 = 30, which is slot 0
                // at that rotation.
                double angle = (int) angleOf(xAbs, yAbs, xSign, ySign) - 90 + 30;

                if (angle < 0) {
                    angle += 360;
                }

                // Each 60 degrees of rotation beyond 30 moves every slot one place clockwise, so
                // that many slots are subtracted, and a negative result wraps by adding 6.
                // Example: at rotation 90 slot 0 sits at 150 degrees; a tap there gives 90 / 60 =
                // 1 minus (90 - 30) / 60 = 1, so slot 0.
                int clickIndex = (int) angle / 60 - (rotation % 360 - 30 ) / 60;

                if(clickIndex < 0){
                    clickIndex += 6;
                }

                // Slots that are already marked are not reported.
                if(clientCheck[clickIndex] != 1){
                    if(viewClickListener != null){
                        viewClickListener.onItemClick(clickIndex);
                    }
                }

                break;

            default:
                break;
        }

        return true;
    }

    public void setViewClickListenrt(OnWheelClickListener listener) {
        viewClickListener = listener;
    }

    // 基准转动的圈数
    private final static int BASE_ROTATION_CIRCLE = 12;
    // 基准动画时间单元
    private final static int BASE_ANIMATION_TIME_UNIT = 500;
    /**
     * Blink period in ms, used as both the first delay and the repeat period of the refresh timer.
     */
    private final static int BLINK_INTERVAL = 500;

    private Context context;

    private List<WheelAttachmentInit.ExtraDataBean.DataBean> dataList;

    private float labelTextSize = 0.0f;
    private float textSize = 0.0f;

    // 文字画笔
    private Paint giftTextPaint;
    private Paint labelTextPaint;

    // 圆点画笔
    private Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the canvas of the frame being drawn; onDraw sets it first.
     */
    private Canvas canvas;
    private Timer refreshTimer;

    private List<Paint> dotPaints = new ArrayList<>();

    // 圆盘中点
    private Point center;

    // 旋转角度
    private int rotation = 30;

    /**
     * Half of wheelSize in px, set in onMeasure and zero until the first measure.
     */
    private int radius = 0;
    private int centerOffset = 0;
    private int wheelSize = 0;
    private int topPadding;

    // 当前选中的图标下标
    private int checkedIndex = -1;

    // 当前是否正在转动
    private boolean rotating = false;
    /**
     * Set when a spin ends with a listener attached. onDraw then draws the win image, and onTouch
     * ignores taps.
     */
    private boolean showingResult = false;

    private Bitmap wheelNormalBitmap = BitmapFactory
            .decodeResource(getResources(), R.drawable.game2_wheel_normal);
    private Bitmap wheel135SelectedBitmap = BitmapFactory
            .decodeResource(getResources(), R.drawable.game2_wheel135_selected);
    private Bitmap wheel246SelectedBitmap = BitmapFactory
            .decodeResource(getResources(), R.drawable.game2_wheel246_selected);
    private Bitmap winBitmap = BitmapFactory
            .decodeResource(getResources(), R.drawable.game2_wheel_win);
    private Bitmap backgroundBitmap = BitmapFactory
            .decodeResource(getResources(), R.drawable.game2_wheel_bg);

    private List<Bitmap> scaledBitmaps = new ArrayList<>();
    private List<Bitmap> originalBitmaps = new ArrayList<>();

    /**
     * All six entries name the same drawable, and the constructor decodes one bitmap per entry.
     */
    private int[] imageResIds = new int[]{R.drawable.game2_wheel_img_again, R.drawable.game2_wheel_img_again,
            R.drawable.game2_wheel_img_again, R.drawable.game2_wheel_img_again, R.drawable.game2_wheel_img_again,
            R.drawable.game2_wheel_img_again};

    /**
     * Per-slot marks, where 1 means marked. The constructor sets it through setClientCheck, so it
     * holds six entries from then on.
     */
    private int[] clientCheck = null;

    private int imageSize = 0;
    private int dotRadius = 0;
    private int dotDistance = 0;
    private int textRadius = 0;
    /**
     * dotIndex and nextDotIndex index dotPaints and are always opposite, 0 and 1 or 1 and 0.
     */
    private int dotIndex = 0;
    private int nextDotIndex = 1;
    private int imageRadius = 0;

    /**
     * attId from setItems as text, drawn as the label on marked slots.
     */
    private String currentText = "";

    /**
     * Public per-slot offsets, filled by computeFlyEndPositions during onMeasure and all zero
     * until the view is measured.
     */
    public float[][] flyEndPositions = new float[][]{
            {0.f, 0.f},
            {0.f, 0.f},
            {0.f, 0.f},
            {0.f, 0.f},
            {0.f, 0.f},
            {0.f, 0.f}
    };
    
    private OnWheelClickListener viewClickListener;

    /**
     * Receives the slot index, 0 to 5, of a tap on an unmarked slot.
     */
    public interface OnWheelClickListener {

        void onItemClick(int index);
    }
    private OnRotateEndListener rotateEndListener;

    /**
     * Receives currentIndex() when a spin ends: the slot whose middle is at the top.
     */
    public interface OnRotateEndListener {

        void onRotateEnd(int index);
    }
}
