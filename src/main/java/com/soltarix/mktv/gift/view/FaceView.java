/*
 * Draws a gift image over faces reported by camera face detection, one gift at a time. showGift
 * either starts loading the gift's big image or queues the gift, and a handler message polls the
 * queue every queueDelay ms. When the image loads, a ShowTimer ends the show ten seconds later and
 * detection is started. Detection callbacks store faces and post MESSAGE_UPDATE_VIEW, which
 * invalidates the view. onDraw maps each face into view pixels, places the image using the gift's
 * anchor points, and then schedules the next redraw. setCamera must supply a camera before any
 * faces can arrive, and the handler is nulled on detach, so the asynchronous paths check it first.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.soltarix.mktv.util.LogUtil;
import com.soltarix.mktv.gift.GiftShowStateListener;
import com.soltarix.mktv.gift.model.Gift;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;

public class FaceView extends AppCompatImageView implements Camera.FaceDetectionListener, Handler.Callback {

    private static final String tag = FaceView.class.getSimpleName();

    private static final int MESSAGE_SHOW_GIFT_FROM_QUEUE=1;
    private static final int MESSAGE_UPDATE_VIEW = 2;


    private Matrix matrix = new Matrix(); 
    private RectF mappedRect = new RectF();
    
    /**
     * Latest faces in camera driver coordinates, -1000 to 1000 on each axis; null means onDraw
     * draws nothing.
     */
    private Camera.Face[] faces;
    
    private Paint paint;

    private Drawable faceImage = null;
    /**
     * True from loadGiftImage until the show ends or the image fails to load; while it is true,
     * showGift queues gifts instead of loading them.
     */
    private boolean showing =false;
    private LinkedList<Gift> showQueue=new LinkedList<>();


    private Camera camera;
    private int cameraId;
    
    /**
     * Delay in ms between the redraws that onDraw schedules: 50 while a gift is shown, 500
     * otherwise.
     */
    private int detectInterval = 500;

    /**
     * Limits showGift to one pending poll message; cleared once the queue drains, which also stops
     * handleMessage from re-posting.
     */
    private boolean queueScheduled = false;
    private long queueDelay = 200;

    /**
     * The gift currently shown; onDraw reads its reference width and anchor points, and the timer
     * passes it to the listener.
     */
    private Gift gift;


    private Handler handler;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        initPaint();

        handler = new Handler(this);
        // A show lasts 10*1000 = 10000 ms after the image loads.
        timer = new ShowTimer(10*1000);
    }

    /**
     * Worked case: while A is showing, B (queueState 2) is queued as state 1 and a poll is posted
     * for 200 ms later. Each poll peeks B and calls showGift(B), which does nothing while A still
     * shows. After A ends, the next poll finds the view idle, removes B from the queue head and
     * loads it.
     */
    public void showGift(Gift gift){
        if(!isShowing()){
            LogUtil.log(tag, "showing gift");
            // When idle, a state-1 gift comes from handleMessage's peek of the queue head, so poll
            // removes exactly that gift before loading it.
            if(gift.getQueueState() == 1) {
                showQueue.poll();
            }
            loadGiftImage(gift);
        }else{
            enqueueGift(gift);
        }
        if(showQueue.isEmpty()){
            queueScheduled = false;
        }else{
            if(!queueScheduled){
                queueScheduled = true;
                handler.sendEmptyMessageDelayed(MESSAGE_SHOW_GIFT_FROM_QUEUE, queueDelay);
            }
        }
    }


    private void enqueueGift(Gift gift){
        // Only state-2 gifts are queued; switching them to state 1 keeps the gift that the poll
        // re-offers from the queue head from being added twice.
        if(gift.getQueueState() == 2) {
            LogUtil.log(tag, "addToShowQueue gift");
            this.showQueue.offer(gift);
            gift.setQueueState(1);
        }
    }

    
    @Override 
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel runs while handler is still set, because it calls handler.removeCallbacks and
        // clearFaces posts through the handler; nulling handler afterwards makes later load
        // callbacks and setFaces skip their work.
        handler.removeMessages(MESSAGE_SHOW_GIFT_FROM_QUEUE);
        timer.cancel();
        handler = null;
    } 
    
    public void loadGiftImage(Gift g){
        // Set before the asynchronous load so that gifts arriving during loading are queued.
        showing = true;
        gift = g;
        LogUtil.log(tag, "FacePointX:" + gift.getFacePointX() +"|FacePointY:" +gift.getFacePointY());
        ImageLoader.getInstance().loadImage(g.getBigImage(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // Only the flag resets here, so the next queue poll can load the waiting gift; no
                // timer or detection is started.
                showing = false;
            }

            @Override
            public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                LogUtil.log(tag, "onLoadingComplete");
                // The view was detached after loading began, so neither the timer nor detection is
                // started.
                if (handler == null) {
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedImage);
                faceImage = drawable;
                // start() removes any pending end of show and schedules a new one. startDetection
                // then starts detection for this gift.
                timer.start();
                startDetection();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void stopDetection(){
        // Exceptions from stopFaceDetection are ignored; clearFaces then nulls faces so the image
        // disappears on the next redraw.
        detectInterval = 500;
        if(camera!=null) {
            try {
                camera.stopFaceDetection();
            } catch (Exception e) {
            }
        }
        clearFaces();
    }

    private void startDetection(){
        detectInterval = 50;
        if (camera != null) {
            try {
                camera.startFaceDetection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCamera(Camera camera, int id){
        try{
            LogUtil.log(tag, "setCamera camera:" + camera + "|cameraId:" + id);
            this.camera = camera;

            clearFaces();

            // The listener is set only when the camera reports support for at least one detected
            // face; otherwise this view never receives faces from it.
            if (this.camera != null && this.camera.getParameters().getMaxNumDetectedFaces() > 0) {
                this.camera.setFaceDetectionListener(this);
            }
            this.cameraId = id;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void clearFaces() {
        faces = null;
        handler.sendEmptyMessage(MESSAGE_UPDATE_VIEW);
    }
    
    @Override 
    protected void onDraw(Canvas canvas) {

        if(faces !=null && faces.length>0  && faceImage != null){

            // Only cameraId 1 is mirrored; id 0 and any other id are not.
            boolean mirror =  (cameraId == 0) ? false : (cameraId == 1) ? true : false;

            // Rotation is always 90 degrees regardless of the camera.
            updateMatrix(matrix, mirror, 90, getWidth(), getHeight());
            canvas.save();
            matrix.postRotate(0);
            canvas.rotate(0);
            // If we can detect face, draw it
            for(int i = 0;i < faces.length;i++) {
                Camera.Face face = faces[i];

                mappedRect.set(face.rect);
                matrix.mapRect(mappedRect);

                float faceWidth  = mappedRect.right - mappedRect.left;
                float faceHeight = mappedRect.bottom - mappedRect.top;

                // Example: a mapped face 300 px wide and a refWidth of 150 give scale 2, so a
                // 100x80 image is drawn at 200x160.
                float scale = faceWidth / gift.getRefWidth();

                float faceImgOrginWidth = faceImage.getIntrinsicWidth();
                float faceImgOrginHeight = faceImage.getIntrinsicHeight();
                LogUtil.log(tag, "faceImgOrginWidth:" + faceImgOrginWidth);
                LogUtil.log(tag, "faceImgOrginHeight:" + faceImgOrginHeight);
                float imgWidth = faceImgOrginWidth * scale;
                float imgHeight = faceImgOrginHeight * scale;



                // A facePoint fraction of the face box is aligned with a giftPoint fraction of the
                // image. Example: left 100, faceWidth 300, facePointX 0.5, imgWidth 200,
                // giftPointX 0.5 give 100+150-100 = 150, so the image spans 150..350, centred on
                // the face.
                float imgLeft = mappedRect.left + faceWidth * gift.getFacePointX() - (imgWidth * gift.getGiftPointX());
                float imgTop = mappedRect.top + faceHeight * gift.getFacePointY() - (imgHeight * gift.getGiftPointY());


                Rect rect = new Rect(Math.round(imgLeft),
                        Math.round(imgTop),
                        Math.round(imgLeft + imgWidth),
                        Math.round(imgTop + imgHeight)
                );

                faceImage.setBounds(rect);

                faceImage.draw(canvas);
                super.onDraw(canvas);
            }
            canvas.restore();
        }
        // Runs on every draw, whether or not anything was drawn, so the view keeps redrawing every
        // detectInterval ms.
        handler.sendEmptyMessageDelayed(MESSAGE_UPDATE_VIEW, detectInterval);
    } 
    
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color = Color.rgb(98, 212, 68);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setAlpha(180);
    }

    /**
     * Example: a 1080x1920 view, no mirror. Driver point (1000,0) rotates 90 degrees to (0,1000),
     * scales to (0,960) and translates to (540,1920), the bottom centre of the view.
     */
    private void updateMatrix(Matrix matrix, boolean mirror, int rotation, int viewWidth,
                              int viewHeight) {
        // Need mirror for front camera.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(rotation);
        // Camera driver coordinates range from (-1000, 1000). UI coordinates
        // range from (0, width) and (0, height).
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    @Override 
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        if(faces !=null && faces.length>0){
            for(int i = 0;i < faces.length;i++) {
                Camera.Face face = faces[i];
                LogUtil.log(tag, "face rect-> left:" + face.rect.left
                                + "|top:" + face.rect.top
                                + "|right:" + face.rect.right
                                + "|bottom:" + face.rect.bottom
                );
            }
            setFaces(faces);
        }else{
            // No face detected: fall back to a fixed default face rect
            Camera.Face[] defaultFaces = new Camera.Face[1];
            Camera.Face f = new Camera.Face();
            f.rect = new Rect(-250, -414, 293, 552);
            defaultFaces[0] = f;
            setFaces(defaultFaces);

        }
    }

    private void setFaces(Camera.Face[] faces) {
        this.faces = faces;
        // The handler is null after detach, so no redraw is posted then.
        if (handler != null) {
            handler.sendEmptyMessage(MESSAGE_UPDATE_VIEW);
        }
    }

    public boolean isShowing(){
        return showing;
    }

    /**
     * One-shot end of show. start removes a pending run before posting, so calling it again pushes
     * the end back by the full delay. run and cancel do the same ending steps: the listener gets
     * onGiftDismissed and then onGiftShowEnd for the current gift, detection stops, and showing
     * clears last so the next poll can load a queued gift.
     */
    class ShowTimer implements Runnable{
        private long delay;
        public ShowTimer(long delay){
            this.delay = delay;
        }
        public void start(){
            handler.removeCallbacks(this);
            handler.postDelayed(this, delay);
        }

        public void cancel(){
            handler.removeCallbacks(this);
            if(giftShowStateListener != null){
                giftShowStateListener.onGiftDismissed(gift);
                giftShowStateListener.onGiftShowEnd(gift);
            }
            stopDetection();
            onShowEnd();
            showing = false;
        }



        @Override 
        public void run() {
            if(giftShowStateListener != null){
                giftShowStateListener.onGiftDismissed(gift);
                giftShowStateListener.onGiftShowEnd(gift);
            }
            stopDetection();
            onShowEnd();
            showing = false;
        } 
    } 


    private void onShowEnd(){

    }

    private GiftShowStateListener giftShowStateListener;
    public void setGiftShowStateListener(GiftShowStateListener giftShowStateListener){
        this.giftShowStateListener = giftShowStateListener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run too, as the Handler.Callback
        // contract defines.
        switch (msg.what){
            case MESSAGE_SHOW_GIFT_FROM_QUEUE:
                LogUtil.log(tag, "MESSAGE_SHOW_GIFT_FROM_QUEUE");
                // peek rather than poll: showGift removes the head itself, and only when it
                // actually loads it.
                Gift gift = showQueue.peek();
                if(gift !=null){
                    showGift(gift);
                    // Re-posting keeps the queue polled every queueDelay ms for as long as
                    // showGift left gifts waiting.
                    if(queueScheduled && handler != null) {
                        handler.sendEmptyMessageDelayed(MESSAGE_SHOW_GIFT_FROM_QUEUE, queueDelay);
                    }
                }
                break;
            case MESSAGE_UPDATE_VIEW:
                invalidate();
                break;
        }
        return false;
    }

    /**
     * Created in the constructor; cancel needs it on detach.
     */
    private ShowTimer timer;
}
