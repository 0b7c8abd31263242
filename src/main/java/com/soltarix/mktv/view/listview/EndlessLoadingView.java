/*
 * A LinearLayout that inflates view_endless_loading into itself from every constructor. initView
 * runs after the superclass constructor, so the inflated children attach directly to this view.
 */
package com.soltarix.mktv.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;

public class EndlessLoadingView extends LinearLayout{

	public EndlessLoadingView(Context context) {
		super(context);
		initView();
	}
	
	public EndlessLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public EndlessLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	private void initView(){
		LayoutInflater.from(getContext())
		.inflate(R.layout.view_endless_loading, EndlessLoadingView.this);
	}
}
