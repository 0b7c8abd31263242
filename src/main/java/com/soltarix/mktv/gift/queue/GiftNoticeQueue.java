/*
 * Handler-driven queue that feeds gift notices to EnterNoticePopup. showNotice is the single entry
 * point. A delayed message re-enters it with the queue head until the queue drains. The queuing
 * flag makes sure only one retry chain runs at a time. State lives in a singleton and is reset by
 * release. Both the handler and the popup check imply use from one thread that has a Looper.
 */
package com.soltarix.mktv.gift.queue;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.soltarix.mktv.gift.GiftState;
import com.soltarix.mktv.gift.model.Notice;
import com.soltarix.mktv.gift.view.EnterNoticePopup;
import com.soltarix.mktv.util.LogUtils;

import java.util.LinkedList;

/**
 * Shows gift notices one at a time. A notice is shown at once when EnterNoticePopup is idle;
 * otherwise it is queued, and the queue head is retried every delayMillis.
 */
public class GiftNoticeQueue implements Handler.Callback {

    /**
     * Shared instance created lazily by getInstance. The constructor is also public, so separate
     * instances are possible.
     */
    private static GiftNoticeQueue instance = null;
    private LinkedList<Notice<GiftState>> queue;
    private Handler handler = new Handler(this);

    /**
     * Gap between retries of the queue head, in milliseconds.
     */
    private long delayMillis = 3000;
    private Context context;
    /**
     * True while a delayed retry message is pending or being handled. It stops showNotice from
     * starting a second chain.
     */
    private boolean queuing = false;

    public static GiftNoticeQueue getInstance() {
        synchronized (GiftNoticeQueue.class) {
            if (instance == null) {
                instance = new GiftNoticeQueue();
            }
        }
        return instance;
    }


    public GiftNoticeQueue() {
        queue = new LinkedList<>();
    }


    /**
     * The context is stored before the null check, because later retries from handleMessage reuse
     * the last one given.
     */
    public void showNotice(Context context, Notice<GiftState> notice) {
        this.context = context;
        if (notice == null) return;

        boolean giftBusy = EnterNoticePopup.instance != null;
        if (!giftBusy) {
            // A QUEUING notice reaching this point is the queue head passed in by handleMessage.
            // It is removed only once it can actually be shown.
            if (notice.getQueueState() == Notice.QUEUE_STATE_QUEUING) {
                queue.poll();
                LogUtils.logError("haover", "移除并返问队列头部的元素");
            }

            EnterNoticePopup.show(context, notice, true, true, 1500);
            LogUtils.logError("haover", "------LuxuryGiftPopupView.show");
        } else {
            enqueue(notice);
        }

        // Starts a retry chain only when items are waiting and none is running. The chain stops
        // once the queue is found empty.
        if (queue.isEmpty()) {
            queuing = false;
            LogUtils.logError("haover", "isEmpty");
        } else if (!queuing) {
            queuing = true;
            LogUtils.logInfo("haover", "not Empty");
            handler.sendEmptyMessageDelayed(1, delayMillis);
        }
    }

    private void enqueue(Notice<GiftState> notice) {
        // Only a notice in state NONE is added. A queued head that is retried while the popup is
        // still busy is not added a second time.
        if (notice.getQueueState() == Notice.QUEUE_STATE_NONE) {
            queue.offer(notice);
            notice.setQueueState(Notice.QUEUE_STATE_QUEUING);
            LogUtils.logInfo("haover", "加入队列尾部: " + queue.size());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.logInfo("haover", "handleMessage");
                Notice<GiftState> notice = queue.peek();
                if (notice != null) {
                    showNotice(context, notice);
                    if (queuing) {
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                } else {
                    LogUtils.logInfo("haover", "handleMessage gift == null ");
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Dismisses the popup, drops queued notices and the pending retry, and clears the singleton so
     * the next getInstance builds a fresh queue. The queuing flag is not reset on this instance.
     */
    public void release() {
        EnterNoticePopup.dismiss();
        queue.clear();
        if (handler != null) {
            handler.removeMessages(1);
        }
        instance = null;
    }
}
