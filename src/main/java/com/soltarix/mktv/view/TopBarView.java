/*
 * A deprecated top bar that inflates top_bar_view_old into itself, starts hidden, and exposes its
 * left button, action button, title, extra text and right button through setters and getters.
 * Child views are looked up in bindViews, so no setter may run before it: the one-argument
 * constructor calls it directly, while the XML constructor relies on onFinishInflate.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;

@Deprecated
public class TopBarView extends LinearLayout {

	private ImageButton actionButton;
	private ImageButton leftButton;
	private TextView leftText;
	private TextView addText;
	private TextView titleView;
	private Button rightButton;

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Binding is left to onFinishInflate, which runs once XML inflation of this view
		// completes.
		inflateLayout();
	}

	public TopBarView(Context context) {
		super(context);
		inflateLayout();
		bindViews();
	}

	/**
	 * Whatever mode is passed, this hides the right button and left text, clears the title and
	 * hides the left and action buttons.
	 */
	public void setMode(int mode) {
		rightButton.setVisibility(GONE);
		leftText.setVisibility(GONE);
		resetViews();
	}

	public TextView getAddText() {
		return addText;
	}

	public ImageButton getActionButton() {
		return actionButton;
	}

	public Button getRightButton() {
		return rightButton;
	}

	public void setLeftButton(int resId, View.OnClickListener listener) {
		leftButton.setImageResource(resId);
		leftButton.setOnClickListener(listener);
		// A resource id of 0 hides the button; any other id shows it.
		if (resId != 0) {
			leftButton.setVisibility(VISIBLE);
		} else {
			leftButton.setVisibility(GONE);
		}
	}

	public void setActionButton(int resId, View.OnClickListener listener) {
		actionButton.setImageResource(resId);
		actionButton.setOnClickListener(listener);
		if (resId != 0) {
			actionButton.setVisibility(VISIBLE);
		} else {
			actionButton.setVisibility(GONE);
		}
	}

	public void setTextRes(String resId) {
		addText.setVisibility(View.VISIBLE);
		addText.setText(resId);
	}

	public TextView getTitleView() {
		return titleView;
	}

	public void setActionButtonVisibility(boolean b) {
		if (b) {
			actionButton.setVisibility(VISIBLE);
		} else {
			actionButton.setVisibility(GONE);
		}
	}

	public void setActionButtonEnabled(boolean b) {
		if (!b) {
			// Enabling again does not restore this image, so setActionButton must supply it again.
			actionButton.setImageDrawable(null);
		}

		actionButton.setEnabled(b);
	}

	public void setTitle(String title) {
		titleView.setVisibility(VISIBLE);
		titleView.setText(title);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child gets this view's full size at the origin; for l=0, r=720, t=0, b=96 every
		// child is laid out at (0, 0, 720, 96), so children overlap.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, r - l, b - t);
		}
	}

	private void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.top_bar_view_old,
				this);
		// The whole bar stays hidden until a caller shows it; setTitle reveals only the title
		// view.
		setVisibility(View.GONE);
	}

	protected void bindViews() {
		leftButton = (ImageButton) findViewById(R.id.left_btn);
		leftButton.setVisibility(View.GONE);
		actionButton = (ImageButton) findViewById(R.id.right_btn);
		actionButton.setVisibility(View.GONE);
		addText = (TextView) findViewById(R.id.add_btn2);
		addText.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title);
		rightButton = (Button) findViewById(R.id.btnRight);
		leftText = (TextView) findViewById(R.id.left_text);
	}

	private void resetViews() {
		setTitle(null);
		setActionButton(0, null);
		setLeftButton(0, null);
	}

}
