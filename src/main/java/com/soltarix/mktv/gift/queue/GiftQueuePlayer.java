/*
 * Process-wide singleton that shows gift notices through GiftNoticePopup one at a time and holds
 * the rest in a FIFO queue. enqueue shows a gift at once when the popup is idle, otherwise it
 * queues the gift; while the queue is non-empty, a Handler message every displayDuration ms peeks
 * the head and passes it back through enqueue. Only a gift in queue state 2 is queued, which moves
 * it to state 1, and a state-1 gift shown from idle is polled off the head.
 */
package com.soltarix.mktv.gift.queue;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.view.GiftNoticePopup;
import com.soltarix.mktv.util.LogUtils;

import java.util.LinkedList;

public class GiftQueuePlayer implements Handler.Callback {

    private static GiftQueuePlayer instance = null;
    private Context context;
    /**
     * Built with the Looper of the thread that first calls getInstance, so handleMessage runs on
     * that thread.
     */
    private Handler handler = new Handler(this);
    private LinkedList<Gift> queue = new LinkedList<>();
    private boolean playing = false; //是否循环消息队列
    private long displayDuration = 3000L; //连发礼物的时间间隔

    public static GiftQueuePlayer getInstance() {
        synchronized (GiftQueuePlayer.class) {
            if (instance == null) {
                instance = new GiftQueuePlayer();
            }
            return instance;
        }
    }

    public void enqueue(Context context, Gift gift) {
        this.context = context;
        if (gift == null) return;
        //如果当前视图空闲，就直接展示
        if (GiftNoticePopup.isIdle()) {
            //消息队列头部的gift出现
            if (gift.getQueueState() == 1) {
                queue.poll();
                LogUtils.logError("gift_queue", "移除并返问队列头部的元素");
            }
            GiftNoticePopup.show(this.context, gift, true, true, 2500);
            LogUtils.logError("gift_queue", "------LuxuryGiftPopupView.show");
        } else {
            //加入消息队尾
            addToQueue(gift);
        }
        // playing keeps at most one delayed message loop running; it stops when the queue drains
        // and restarts with the next queued gift.
        if (queue.isEmpty()) {
            playing = false;
            LogUtils.logError("gift_queue", "isEmpty");
        } else {
            if (!playing) {
                playing = true;
                LogUtils.logInfo("gift_queue", "not Empty");
                handler.sendEmptyMessageDelayed(1, displayDuration);
            }
        }
    }

    private void addToQueue(Gift gift) {
        // A head gift passed back while the popup is busy is already in state 1, so it is not
        // added a second time.
        if (gift.getQueueState() == 2) {
            queue.offer(gift);
            gift.setQueueState(1);
            LogUtils.logInfo("gift_queue", "加入队列尾部: " + queue.size());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.logInfo("gift_queue", "handleMessage");
                Gift gift = queue.peek(); // 获取队列头部,不移除
                if (gift != null) {
                    enqueue(context, gift);
                    // enqueue above sets playing to false when the queue emptied, which ends the
                    // loop.
                    if (playing) {
                        handler.sendEmptyMessageDelayed(1, displayDuration);
                    }
                } else {
                    LogUtils.logInfo("gift_queue", "handleMessage gift == null ");
                }
                break;
        }
        return false;
    }

    public void release() {
        GiftNoticePopup.dismissCurrent();
        if (handler != null) {
            handler.removeMessages(1);
        }
        // Dropping the singleton means the next getInstance starts with a new, empty queue and
        // handler.
        instance = null;
    }
}
