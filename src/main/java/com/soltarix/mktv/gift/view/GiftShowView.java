/*
 * Shows incoming gifts in up to three GiftShowItem slots: one for high-ranking gifts and two
 * general slots, or one general slot when the singleItem attribute is set. Gifts that cannot be
 * shown at once go into FIFO lists keyed by sequence id, held in separate insertion-ordered maps
 * for high-ranking and normal gifts. While any list has entries, a Handler polls every 220 ms, and
 * each tick moves a few gifts into free or matching slots through getGiftfromQueue. queueRunning
 * records whether a poll is pending, so addGift never starts a second loop.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.GiftActionListener;
import com.soltarix.mktv.gift.model.Gift;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class GiftShowView extends LinearLayout implements Handler.Callback, GiftActionListener {
    private final String tag = GiftShowView.class.getSimpleName();
    /**
     * General slots searched by findAvailableItem; it holds only the third slot when singleItem is
     * true.
     */
    private ArrayList<GiftShowItem> items = new ArrayList<>();
    private LinearLayout itemLayout;
    //赠送分组
    private LinkedHashMap<String, LinkedList<Gift>> normalQueues = new LinkedHashMap<>();
    /**
     * Same grouping for high-ranking gifts; iteration follows the order in which each sequence id
     * first arrived.
     */
    private LinkedHashMap<String, LinkedList<Gift>> highRankingQueues = new LinkedHashMap<>();
    private GiftShowItem highRankingItem;
    private GiftShowItem secondItem;
    private GiftShowItem thirdItem;

    private Handler handler = new Handler(this);

    private boolean autoPlay = true;
    private boolean canJump = true;

    /**
     * 仅显示一个礼物飞屏
     */
    private boolean singleItem = false;

    private int liveType = 2;
    private boolean queueRunning = false;
    /**
     * Poll interval in milliseconds for message 2.
     */
    private long delayMillis = 220;

    public GiftShowView(Context context) {
        super(context);
        initView();
        // A view built in code is not inflated from XML, so onFinishInflate is not called and the
        // slots are bound here.
        bindViews();
    }

    public GiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read before initView, so bindViews, which runs later from onFinishInflate, sees the XML
        // values.
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.RTCCombo);
        this.autoPlay = attrArray.getBoolean(0, true);
        this.canJump = attrArray.getBoolean(1, true);
        this.singleItem = attrArray.getBoolean(2, false);
        attrArray.recycle();
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.gift_show_view, this);

        // Starts the poll loop at construction; the first tick finds both maps empty and clears
        // queueRunning.
        queueRunning = true;
        handler.sendEmptyMessageDelayed(2, delayMillis);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }


    private void bindViews() {
        itemLayout = (LinearLayout) findViewById(R.id.item_layout);

        highRankingItem = (GiftShowItem) findViewById(R.id.gift_show_item_high_raning);
        secondItem = (GiftShowItem) findViewById(R.id.gift_show_item2);
        thirdItem = (GiftShowItem) findViewById(R.id.gift_show_item3);

        highRankingItem.setLiveType(liveType);
        secondItem.setLiveType(liveType);
        thirdItem.setLiveType(liveType);

        highRankingItem.setCanJump(canJump);
        secondItem.setCanJump(canJump);
        thirdItem.setCanJump(canJump);

        highRankingItem.setGiftShowStateListener(this);
        secondItem.setGiftShowStateListener(this);
        thirdItem.setGiftShowStateListener(this);


        // In single-item mode the second slot stays out of items, so only the third slot takes
        // general gifts.
        if (!singleItem) {
            items.add(secondItem);
        }
        items.add(thirdItem);

    }

    /**
     * Add gift to queue directly.
     */
    public void addGift(Gift gift) {
        enqueueGift(gift);

        // Starts the poll only when it is idle, so at most one message 2 is pending at a time.
        if (normalQueues.isEmpty() && highRankingQueues.isEmpty()) {
            queueRunning = false;
        } else {
            if (!queueRunning) {
                queueRunning = true;
                handler.sendEmptyMessageDelayed(2, delayMillis);
            }
        }
    }

    /**
     * 先在显示同一礼物的item或空闲item中显示，都被占用时进入队列
     */
    public void showGift(Gift gift) {
        if (!tryShowInItems(gift)) {
            addGift(gift);
        }
    }

    private boolean tryShowInItems(Gift gift) {
        boolean result = true;

        // Uses the second and third slots directly, never the high-ranking one; a slot already
        // showing the same gift gets it as a continuation, otherwise the first idle slot does.
        if (secondItem.isSameGift(gift)) {
            secondItem.showGift(gift,true);
        } else if (thirdItem.isSameGift(gift)) {
            thirdItem.showGift(gift,true);
        } else if (!secondItem.isShowing()) {
            secondItem.showGift(gift,true);
        } else if (!thirdItem.isShowing()) {
            thirdItem.showGift(gift,true);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 归类，加入队列
     */
    private void enqueueGift(Gift gift) {
        if (gift.isHighRanking()) {
            // Gifts with the same seqId join one list, so they stay together and in arrival order.
            LinkedList<Gift> giftList = highRankingQueues.get(gift.getSeqId());
            if (giftList != null) {
                giftList.add(gift);
            } else {
                LinkedList<Gift> list = new LinkedList<>();
                list.add(gift);
                highRankingQueues.put(gift.getSeqId(), list);
            }
        } else {
            LinkedList<Gift> giftList = normalQueues.get(gift.getSeqId());
            if (giftList != null) {
                giftList.add(gift);
            } else {
                LinkedList<Gift> list = new LinkedList<>();
                list.add(gift);
                normalQueues.put(gift.getSeqId(), list);
            }
        }
    }

    /**
     * Order of preference: the high-ranking slot if it already shows this gift, then a general
     * slot showing it, then an idle general slot, then an idle high-ranking slot. Normal gifts
     * never use the high-ranking slot, and null means every candidate is busy.
     */
    private GiftShowItem findAvailableItem(Gift gift) {
        if (gift.isHighRanking() && highRankingItem.isSameGift(gift)) {
            return highRankingItem;
        }

        for (GiftShowItem item : items) {
            if (item.isSameGift(gift)) {
                return item;
            }
        }

        for (GiftShowItem item : items) {
            if (!item.isShowing()) {
                return item;
            }
        }

        if (gift.isHighRanking() && (highRankingItem.isSameGift(gift) || !highRankingItem.isShowing())) {
            return highRankingItem;
        }
        return null;
    }


    @Override
    public void onGiftSelected(Gift currentGift) {
    }

    @Override
    public void onGiftSent(Gift currentGift) {

    }

    @Override
    public void onGiftClosed(Gift currentGift) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                getGiftfromQueue();
                // Reschedules while either map has entries; otherwise it stops so that addGift can
                // restart it.
                if (normalQueues.size()>0||highRankingQueues.size()>0){
                    handler.sendEmptyMessageDelayed(2, delayMillis);
                }else{
                    queueRunning = false;
                }
                break;
        }
        return false;
    }



    /**
     * 逻辑:
     * 1. 优先显示高级礼物的队列
     * 2. 如果空闲位置不够，不取礼物，直接退出
     */
    public void getGiftfromQueue() {
        // Each of the three passes places at most one gift, so a single tick can place up to
        // three.
        drainHighRanking(0);
        drainNormal(false);
        drainNormal(true);
    }


    //高级队列
    private void drainHighRanking(int ignoreCount) {
        if (highRankingQueues.isEmpty()) {
            return;
        }

        boolean success = false;
        Iterator<Map.Entry<String, LinkedList<Gift>>> it = highRankingQueues.entrySet().iterator();
        // Skips the first ignoreCount sequence groups; if there are fewer groups, the iterator
        // simply runs out.
        for (int i = 0; i < ignoreCount; ++i) {
            if (it.hasNext()) {
                it.next();
            }
        }
        // Stops at the first group whose head gift finds a slot; groups whose head cannot be
        // placed are passed over and keep their gifts.
        while (!success && it.hasNext()) {
            LinkedList<Gift> list = it.next().getValue();
            if (list == null || list.isEmpty()) {
                continue;
            }
            Gift giftFirst = list.getFirst();
            GiftShowItem item = findAvailableItem(giftFirst);
            if (item != null) {
                item.showGift(giftFirst,true);
                // Removes the gift just shown, and the whole group once it is used up, so the maps
                // never hold empty lists.
                list.poll();
                if (list.isEmpty()) {
                    it.remove();
                }
                success = true;
            }
        }
    }


    //普通队列，可跳过第一个；没有取出礼物时改取高级队列
    private void drainNormal(boolean inorGfirst) {
        boolean success = false;
        if (!normalQueues.isEmpty()) {

            Iterator<Map.Entry<String, LinkedList<Gift>>> it = normalQueues.entrySet().iterator();

            // The second normal pass skips the first group, which the first pass has just served
            // or failed to place.
            if (inorGfirst && it.hasNext()) {
                it.next();
            }

            while (!success && it.hasNext()) {
                LinkedList<Gift> normalGiftList = it.next().getValue();
                if (normalGiftList == null || normalGiftList.isEmpty()) {
                    continue;
                }
                Gift giftFirst = normalGiftList.getFirst();
                GiftShowItem item = findAvailableItem(giftFirst);
                if (item != null) {
                    item.showGift(giftFirst,true);
                    normalGiftList.poll();
                    if (normalGiftList.isEmpty()) {
                        it.remove();
                    }
                    success = true;
                }
            }
        }


        // If no normal gift was placed, tries the high-ranking groups again past the first or
        // second group: with high groups A, B, C, a failed first pass retries from B and a failed
        // second pass from C.
        if (!success) {
            if (!inorGfirst){
                drainHighRanking(1);
            }else{
                drainHighRanking(2);
            }
        }
    }


    public void setLiveType(int type) {
        this.liveType = type;
        for (GiftShowItem item : items) {
            item.setLiveType(type);
        }
        highRankingItem.setLiveType(type);
        // In single-item mode the second slot is not in items, so it is updated here directly.
        if (singleItem) {
            secondItem.setLiveType(type);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling when detached; queued gifts stay in the maps and polling resumes only when
        // addGift is called again.
        handler.removeMessages(2);
        queueRunning = false;
    }

}
