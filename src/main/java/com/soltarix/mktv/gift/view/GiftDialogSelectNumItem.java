/*
 * Inflates one selectable gift-count option and applies the count background selector. When XML
 * attributes are given, it reads num (index 0, default 1) and name (index 1) into its two text
 * views; getNum and getName return those values. In the layout editor preview all of this is
 * skipped.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;

public class GiftDialogSelectNumItem extends RelativeLayout {

	private int num = 1;
	private String name = "";

	public GiftDialogSelectNumItem(Context context) {
		super(context);

		applyAttributes(null);
	}

	public GiftDialogSelectNumItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyAttributes(attrs);
	}

	public GiftDialogSelectNumItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applyAttributes(attrs);
	}

	private void applyAttributes(AttributeSet attrs) {
		if(isInEditMode()) {
			return;
		}

		LayoutInflater.from(getContext()).inflate(R.layout.view_gift_dialog_select_num_item, this);

		setBackgroundResource(R.drawable.selector_gift_num_bg);

		TextView numView = (TextView) findViewById(R.id.vgdsni_num);
		TextView nameView = (TextView) findViewById(R.id.vgdsni_name);

		// Without attributes the text views keep their inflated text and the fields keep their
		// initial values. TypedArray.getString returns null for an unset attribute, so name can
		// become null.
		if(attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GiftDialogSelectNumItem);
			this.num = ta.getInteger(0, this.num);
			this.name = ta.getString(1);

			nameView.setText(this.name);
			numView.setText("" + this.num);

			ta.recycle();
		}
	}

	public int getNum() {
		return num;
	}

	public String getName() {
		return name;
	}

}
