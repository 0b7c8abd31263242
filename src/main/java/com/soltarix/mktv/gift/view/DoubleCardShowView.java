/*
 * Queues double-card results per user and feeds them into the DoubleCardShowItem from its layout,
 * one per pump tick. show() appends a result to that user's list in an insertion-ordered map and
 * starts the pump if it is idle. Each MESSAGE_ID_PUMP_QUEUE_COMBO message shows at most one result
 * and re-posts itself every 220 ms while the map is non-empty. The view registers itself as the
 * item's listener, which is what lets the item's hide timer fire.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.GiftActionListener;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.question.game.model.UseDoubleCardResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class DoubleCardShowView
extends LinearLayout
implements Handler.Callback, GiftActionListener
{

	private final String						tag							= DoubleCardShowView.class
			.getSimpleName();

	private DoubleCardShowItem				showItem;
	private ArrayList<DoubleCardShowItem>	items						= new ArrayList<>();
	private LinkedHashMap<String, LinkedList<UseDoubleCardResult>>	pendingQueue				= new LinkedHashMap<>();
	private Handler							handler;
	private boolean							pumping						= false;
	private long							pumpingIntervalMillis		= 220;
	
	private static final int				MESSAGE_ID_PUMP_QUEUE_COMBO	= 2;

	public DoubleCardShowView(Context context)
	{
		super(context);

		setUp();
	}

	public DoubleCardShowView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setUp();
	}

	private void setUp()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.double_card_show_view, this);
		handler = new Handler(this);

		// A first pump is posted at construction; with nothing queued it only clears pumping.
		handler.sendEmptyMessageDelayed(MESSAGE_ID_PUMP_QUEUE_COMBO, pumpingIntervalMillis);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		bindShowItem();
	}

	private void bindShowItem()
	{
		showItem = (DoubleCardShowItem) findViewById(R.id.gift_show_item);
		showItem.setGiftShowStateListener(this);
		items.add(showItem);
	}

	private DoubleCardShowItem findAvailableItem(UseDoubleCardResult result)
	{
		Iterator<DoubleCardShowItem> iter = items.iterator();
		while (iter.hasNext())
		{
			DoubleCardShowItem item = iter.next();
			// An item is free when it is hidden, or when it already shows the same uid and use
			// count; in that case show() rebinds it and restarts its timer.
			if (!item.isShowing() || item.isSameUse(result))
			{
				return item;
			}
		}

		return null;
	}

	@Override
	public void onGiftSelected(Gift gift)
	{

	}

	@Override
	public void onGiftSent(Gift gift)
	{

	}

	@Override
	public void onGiftClosed(Gift gift)
	{

	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{

		case MESSAGE_ID_PUMP_QUEUE_COMBO:
			getGiftfromQueue();

			// Keeps ticking while any user still has results, even if no item was free on this
			// tick.
			if (pendingQueue.size() > 0)
			{
				handler.sendEmptyMessageDelayed(MESSAGE_ID_PUMP_QUEUE_COMBO, pumpingIntervalMillis);
			}
			else
			{
				pumping = false;
			}
			break;

		}
		return false;
	}

	/**
	 * Queues the result under its user's key; the pump shows it when an item is free.
	 */
	public void show(UseDoubleCardResult result)
	{
		if (result == null)
		{
			return;
		}
		String key = String.valueOf(result.getUid());
		LinkedList<UseDoubleCardResult> results = pendingQueue.get(key);
		if (results == null)
		{
			results = new LinkedList<>();
			pendingQueue.put(key, results);
		}
		results.add(result);

		// pumping stops a second chain from being posted, and removeMessages drops the
		// construction-time post, so only one chain runs.
		if (!pumping)
		{
			pumping = true;
			handler.removeMessages(MESSAGE_ID_PUMP_QUEUE_COMBO);
			handler.sendEmptyMessage(MESSAGE_ID_PUMP_QUEUE_COMBO);
		}
	}

	public void getGiftfromQueue()
	{
		showNextFromQueue(false);
	}

	private void showNextFromQueue(boolean nextUid)
	{
		boolean getResultFromQueue = false;
		if (!pendingQueue.isEmpty())
		{
			
			Iterator<Map.Entry<String, LinkedList<UseDoubleCardResult>>> iter = pendingQueue.entrySet()
					.iterator();
			// nextUid skips the oldest user; the pump always passes false.
			if (nextUid && iter.hasNext())
			{
				iter.next();
			}

			
			// Example: with the queue {A:[a1,a2], B:[b1]} and the item free, a1 is shown and A
			// keeps [a2]. While the item is busy with a1, a2 (a different use count) and b1 both
			// wait. Once the item hides, a2 goes before b1.
			while (!getResultFromQueue && iter.hasNext())
			{
				LinkedList<UseDoubleCardResult> results = iter.next().getValue();
				if (null != results && !results.isEmpty())
				{
					UseDoubleCardResult result = results.getFirst();
					DoubleCardShowItem item = findAvailableItem(result);
					if (null != item)
					{
						item.show(result);
						results.poll();
						if (results.isEmpty())
						{
							// Emptied lists are removed so the map size counts only users with
							// results left, and the pump can stop.
							iter.remove();
						}
						getResultFromQueue = true;
					}
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		handler.removeMessages(MESSAGE_ID_PUMP_QUEUE_COMBO);
		// Clearing pumping lets the next show() start a fresh chain.
		pumping = false;
	}
}
