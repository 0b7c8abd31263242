/*
 * Plays a full-screen animated WebP for one gift at a time and queues further gifts while one is
 * playing. showGift either starts the animation or queues the gift. A Handler message keeps
 * offering the head of the queue back to showGift until that gift can play. Once the image loads,
 * the animation runs for one loop and is then stopped and hidden, which clears the animating flag
 * so the next queued gift can start. A GiftActionListener, if set, is told when a gift starts and
 * when it ends.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.GiftActionListener;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.LinkedList;

public class ScreenGiftAnimView extends RelativeLayout implements Handler.Callback {

    private WebpAnimView animView;
    /**
     * True from the moment a load is requested until hideAnim, so gifts that arrive while the
     * image is still loading are queued too.
     */
    private boolean animating = false;

    private Handler handler;
    private Gift currentGift;

    /**
     * FIFO of gifts waiting to play; a queued gift keeps its place until showGift plays it and
     * removes it.
     */
    private LinkedList<Gift> giftQueue = new LinkedList<>();
    private boolean queueRunning = false;
    private long delayMillis = 200;

    private GiftActionListener stateListener;

    public ScreenGiftAnimView(Context context) {
        super(context);
        initHandler();
    }

    public ScreenGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        // Hidden until a gift plays.
        setVisibility(GONE);
        animView = (WebpAnimView) findViewById(R.id.image_anim);
    }

    /**
     * 显示礼物的入口函数
     */
    public void showGift(Gift gift) {
        if (!isAnimating()) {
            //没在动画中，直接用
            LogUtils.logDebug("ScreenGiftAnimView","showing gift");
            // Queue state 1 marks a gift that handleMessage took from the head of the queue with
            // peek, so the head is removed as the gift starts playing.
            if (gift.getQueueState()==1){
                giftQueue.poll();
            }
            showAnim(gift);
        } else {
            //正在动画中，加到队列里;
            addToQueue(gift);
        }
        //如果队列有礼物，直接队首开始发消息
        if (giftQueue.isEmpty()) {
            queueRunning = false;
        } else {
            if (!queueRunning) {
                queueRunning = true;
                // The handler is cleared on detach, so a new one is created when gifts arrive
                // after that.
                if (handler==null){
                    LogUtils.logError("mmm", "-------- null ------------");
                    handler = new Handler(this);
                }
                handler.sendEmptyMessageDelayed(1, delayMillis);
            }
        }
    }


    private void showAnim(Gift gift) {
        currentGift = gift;
        LogUtils.logError("haover", "showGiftAnim getAnimationUrl=" + currentGift.getAnimationUrl());
        // With an empty URL nothing plays and animating stays false, though currentGift has
        // already been replaced.
        if (!TextUtils.isEmpty(currentGift.getAnimationUrl())) {
            animView.setWebpAnimUrlWithListener(currentGift.getAnimationUrl(), new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    handleFinalImage(id, (ImageInfo) imageInfo, anim);
                }

                public void handleFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (animatable != null) {
                        LogUtils.logError("haover", "showGiftAnim onFinalImageSet");
                        animatable.start();
                        if (animatable instanceof AnimatedDrawable2) {
                            // The length of one loop decides how long the gift stays on screen: a
                            // 3000 ms loop is stopped 3000 ms after it starts.
                            int duration = (int) ((AnimatedDrawable2) animatable).getLoopDurationMs();
                            LogUtils.logError("haover", "showGiftAnim duration=" + duration);
                            // A duration of 0 or less is stopped and hidden at once.
                            if (duration > 0) {
                                postDelayed(new AnimRunnable(animatable), duration);
                            } else {
                                stopAnim(animatable);
                            }
                        } else {
                            // Animations that are not AnimatedDrawable2 are stopped and hidden
                            // right after starting.
                            stopAnim(animatable);
                        }
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    LogUtils.logError("haover", "--------- showGiftAnim onFailure---------");
                    // A failed load still hides the view and clears animating, so the queue keeps
                    // moving.
                    stopAnim(animView.getController().getAnimatable());
                }
            });
            // Marks the view busy before the image has finished loading.
            notifyAnimShow();
        }
    }

    private void stopAnim(Animatable animatable) {
        // Hides first, which clears animating and notifies the listener even when the animation
        // has already stopped on its own.
        hideAnim();
        if (animatable != null && animatable.isRunning()) {
            LogUtils.logError("haover", "stopValuableAnim ok **********");
            animatable.stop();
        }
    }

    private void addToQueue(Gift gift) {
        // Only state-2 gifts are queued, and they are switched to state 1. A head gift offered
        // again while busy is already state 1, so it is not added twice; gifts in any other state
        // are not queued.
        if(gift.getQueueState()==2){
            LogUtils.logDebug("ScreenGiftAnimView","addToShowQueue gift");
            gift.setQueueState(1);
            giftQueue.offer(gift);
        }
    }

    private void initHandler() {
        this.handler = new Handler(this);
        // The layout is inflated here, but animView is looked up later in onFinishInflate.
        LayoutInflater.from(getContext()).inflate(R.layout.gift_screen_gift_anim_view, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Cancels pending queue polls; queued gifts stay and resume on the next showGift.
            handler.removeMessages(1);
        }
        queueRunning = false;
        handler = null;
    }

    private void notifyAnimShow() {
        LogUtils.logError("haover", "animShow begin");
        if (stateListener != null) {
            stateListener.onGiftSelected(currentGift);
        }
        setVisibility(VISIBLE);
        animating = true;
    }

    public void hideAnim() {
        animView.setImageBitmap(null);
        setVisibility(GONE);
        animating = false;
        if (stateListener != null) {
            // Sent and closed are both reported together when the animation is hidden.
            stateListener.onGiftSent(currentGift);
            stateListener.onGiftClosed(currentGift);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.logDebug("ScreenGiftAnimView","MESSAGE_SHOW_GIFT_FROM_QUEUE");
                Gift gift = giftQueue.peek();
                // Reschedules only while queueRunning is set; showGift clears it after playing the
                // last queued gift.
                if (gift!=null){
                    showGift(gift);
                    if (queueRunning &&handler!=null){
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                }
                break;
        }
        return false;
    }

    public void setGiftShowStateListener(GiftActionListener listener) {
        this.stateListener = listener;
    }

    /**
     * Posted with the loop duration, it stops and hides the animation it was created for.
     */
    private final class AnimRunnable implements Runnable {

        private Animatable animatable;

        public AnimRunnable(Animatable animatable) {
            this.animatable = animatable;
        }

        @Override
        public void run() {
            stopAnim(animatable);
        }
    }

}
