/*
 * Footer that shows load-more states. It inflates load_more_view into itself, and showLoading,
 * hideLoading and showLoadComplete switch the spinner image and its text. hideToken lets a hide
 * animation's end callback take effect only if no other state change happened while it ran.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.LoadingAnimator;

public class LoadMoreView extends RelativeLayout {

	private RelativeLayout container;
	private ImageView loadingImage;
	private TextView loadMoreText;
	/**
	 * Makes repeated showLoading calls no-ops until the loading state is left.
	 */
	private boolean loading = false;
	/**
	 * Bumped by each state change. For example, hideLoading captures 3; if showLoading runs before
	 * the fade ends, the token becomes 4 and the callback returns without hiding the spinner.
	 */
	private int hideToken = 0;
	
	private String TAG = LoadMoreView.class.getSimpleName();
	
	public LoadMoreView(Context context) {
		super(context);
		initView();
	}

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.load_more_view, this);
		bindViews();
	}
	
	/**
	 * Rebinds child references after XML inflation completes.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
	
	private void bindViews() {
		container = (RelativeLayout) findViewById(R.id.load_more_container);
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		loadMoreText = (TextView) findViewById(R.id.load_more_text);
	}
	
	public void setText(String text) {
		loadMoreText.setText(text);
		loadMoreText.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading() {
		loading = false;
		final int token = ++hideToken;
		if (loadingImage != null) {
			LoadingAnimator.hideAnimation(loadingImage, new Runnable() {
				@Override
				public void run() {
					if (token != hideToken) {
						return;
					}
					loadingImage.setVisibility(View.GONE);
					loadMoreText.setVisibility(View.GONE);
				}
			});
			// The text changes immediately; both views are hidden only when the fade ends.
			setText("Loading");
		}
	}
	
	public void showLoading() {
		if (!loading) {
			hideToken++;
			loading = true;
			if (loadingImage != null) {
				LoadingAnimator.showAnimation(loadingImage, null);
				loadingImage.setVisibility(View.VISIBLE);
				((AnimationDrawable) loadingImage.getDrawable()).start();
				setText("正在加载中");
			}
		}
	}
	
	public void showLoadComplete() {
		loading = false;
		hideToken++;
		if (loadingImage != null) {
			loadingImage.setVisibility(View.GONE);
			setText("全部加载完毕");
		}
	}
	
	public void hide() {
		this.setVisibility(View.GONE);
		// Hides both this view and its inner container.
		container.setVisibility(View.GONE);
	}

	/** Nothing more to load (see showLoadComplete). */
	public void showNoMore() {
		showLoadComplete();
	}
}
