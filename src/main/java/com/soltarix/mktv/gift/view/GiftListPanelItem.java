/*
 * One cell of the gift panel. bind() records the gift and its page and slot, then fills the name,
 * label, combo mark, currency label and cost. updateSelection() compares a given position with its
 * own to switch the background and to choose between an animated and a static thumbnail. A click
 * on the cell reports the position, source and gift to GiftClickListener. Views come from
 * onFinishInflate, so bind needs an inflated item, and refreshViews needs a bound gift.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.view.fresco.WebpAnimView;

public class GiftListPanelItem extends RelativeLayout implements View.OnClickListener{

	private static final String tag = GiftListPanelItem.class.getSimpleName();

	private WebpAnimView giftAnim;
	private TextView	 nameView;
	private TextView	 statusView;
	private TextView	 labelView;
	private TextView     diamondIcon;
	private TextView     diamondValue;
	private RelativeLayout itemLayout;

	private Gift gift;

	private int slotIndex;
	private int pageIndex;
	private int level;
	private String sourceName;
	private GiftClickListener clickListener;
	
	private boolean selected = false;

	public GiftListPanelItem(Context context) {
		super(context);
		init();
	}

	public GiftListPanelItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GiftListPanelItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		labelView = (TextView) findViewById(R.id.gift_label);
		giftAnim   = (WebpAnimView) findViewById(R.id.iv_gift_apng);
		nameView   = (TextView) findViewById(R.id.tv_gift_name);
		diamondIcon = (TextView) findViewById(R.id.iv_diamond_icon);
		diamondValue  = (TextView) findViewById(R.id.tv_diamond_value);
		statusView = (TextView) findViewById(R.id.iv_gift_status);
		itemLayout = (RelativeLayout) findViewById(R.id.rl_gift_item);
	}

	public void bind(Gift gift, int pageIndex, int slotIndex, int columnIndex, String sourceName, int level, int id) {
		this.slotIndex = slotIndex;
		this.pageIndex = pageIndex;
		this.level     = level;
		this.sourceName = sourceName;
		this.gift = gift;
		refreshViews();
		// Item id 1 gets the first currency label; every other id gets the second one.
		if (1 == gift.getItemId()){
			diamondIcon.setText("钻石");
		}else {
			diamondIcon.setText("大圣积分");
		}

		diamondValue.setText(String.valueOf(this.gift.getItemCount()));
		itemLayout.setOnClickListener(this);
	}

	public void updateSelection(int pageIndex, int slotIndex) {
		// The item is selected only when both the page and the slot match its own.
		if(pageIndex == this.pageIndex && slotIndex == this.slotIndex) {
			selected = true;
			itemLayout.setBackgroundResource(R.drawable.gift_sel_bg);
		}
		else {
			selected = false;
			itemLayout.setBackgroundResource(R.drawable.gift_item_noselecter);
		}

		refreshViews();
	}

	private void refreshViews() {
		if (selected) {
			// The tag records what was last loaded: the URL plus "true" for the animated load, or
			// the bare URL for the static one. Example: with URL u, selecting sets the tag to
			// "utrue"; another refresh while selected skips loading, and deselecting sees the tag
			// differ from "u" and loads the static image. A null thumb URL leaves the image as it
			// is.
			if (gift.getThumbUrl() != null && !(gift.getThumbUrl() + selected).equals(giftAnim.getTag())) {
				giftAnim.setWebpAnimUrl(gift.getThumbUrl());
				giftAnim.setTag(gift.getThumbUrl() + selected);
			}
		} else {
			if (gift.getThumbUrl() != null && !gift.getThumbUrl().equals(giftAnim.getTag())) {
				giftAnim.setImageUriStr(gift.getThumbUrl());
				giftAnim.setTag(gift.getThumbUrl());
			}
		}
		nameView.setText(gift.getGiftName());

		// A combo value of 1 shows the status mark; INVISIBLE keeps its space otherwise.
		if (gift.getCombo() == 1){
			statusView.setVisibility(View.VISIBLE);
		}else {
			statusView.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(gift.getGiftLabel())){
			labelView.setVisibility(View.VISIBLE);
			labelView.setText(gift.getGiftLabel());
		}else {
			// GONE drops the label's space when the gift has no label text.
			labelView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_gift_item:
			// clickListener must be set through setOnClickGift before the first click; this case
			// matches the only view given this listener in bind.
			clickListener.onGiftClick(slotIndex, pageIndex, sourceName, gift);
			break;

		}
	}

	public void setOnClickGift(GiftClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface GiftClickListener {
		public void onGiftClick(int slotIndex, int pageIndex, String sourceName, Gift giftRes);
	}
}
