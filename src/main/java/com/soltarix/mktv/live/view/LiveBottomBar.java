/*
 * Bottom bar of four image buttons that reports each click to one OnActionClickListener as an
 * action id plus a data value. The menu button also opens a MoreMenuPopup, which is created lazily
 * by toggleMenuSound, setCameraFacing or the first menu click, and is handed the same listener.
 * dismissMenu discards the popup, so the next use builds a fresh one and reapplies the stored
 * camera state.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;

public class LiveBottomBar extends LinearLayout implements View.OnClickListener {

	private final String tag = LiveBottomBar.class.getSimpleName();

	private ImageView btnBeauty;
	private ImageView btnOpenMenu;
	private ImageView btnShare;
	private ImageView btnGame;
	private OnActionClickListener actionListener;
	private MoreMenuPopup menu;
	/**
	 * Kept so that a popup created later, after dismissMenu, still receives the current
	 * front-camera state.
	 */
	private boolean cameraFacing;

	public interface OnActionClickListener {
		public void onActionClick(int actionId, int data);
	}

	public LiveBottomBar(Context context) {
		super(context);
		initLayout();
	}

	public LiveBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public void setOnActionClickListener(OnActionClickListener l) {
		this.actionListener = l;
	}

	public void hideGameButton() {
		this.btnGame.setVisibility(View.GONE);
	}
	public void showGameButton() {
		this.btnGame.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		this.btnGame = (ImageView) findViewById(R.id.btn_game); // 游戏
		this.btnGame.setVisibility(View.VISIBLE);
		this.btnShare = (ImageView) findViewById(R.id.btn_share); // 分享
		this.btnOpenMenu = (ImageView) findViewById(R.id.btn_open_menu);
		this.btnBeauty = (ImageView) findViewById(R.id.btn_beauty);
		this.btnGame.setOnClickListener(this);
		this.btnShare.setOnClickListener(this);
		this.btnOpenMenu.setOnClickListener(this);
		this.btnBeauty.setOnClickListener(this);
	}

	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.live_bottom_bar_view, this);
	}

	public void toggleMenuSound() {
		if(this.menu == null) {
			this.menu = new MoreMenuPopup(getContext());
		}
		this.menu.toggleSound();
	}

	public void setCameraFacing(boolean frontCamera) {
		this.cameraFacing = frontCamera;
		// Creates the popup if needed so the camera state is applied now rather than lost.
		if(this.menu == null) {
			this.menu = new MoreMenuPopup(getContext());
		}
		this.menu.setFrontCamera(this.cameraFacing);
	}

	@Override
	public void onClick(View v) {
		// Defaults used by the branches below: game gives (6, 99), share (7, 99), beauty (5, 99);
		// the menu button and any other view give (-1, -1), and the listener is still called for
		// them.
		int actionId = -1;
		int data = 99;

		if (v == btnGame) {
			actionId = 6;
		} else if(v == btnOpenMenu){
			if(menu == null) {
				menu = new MoreMenuPopup(getContext());
				menu.setFrontCamera(cameraFacing);
			}
			// Reassigned on every open, so a listener set after the popup was created still
			// reaches it.
			menu.setMenuListener(actionListener);
			menu.show();
			data = -1;
		} else if (v == btnShare) {
			actionId = 7;
		} else if (v == btnBeauty) {
			actionId = 5;
		} else {
			data = -1;
		}

		if (actionListener != null) {
			actionListener.onActionClick(actionId, data);
		}
	}

	public void dismissMenu() {
		if(menu != null) {
			menu.dismiss();
			// Dropping the reference means the next menu click builds a new popup and copies
			// cameraFacing into it.
			menu = null;
		}
	}
}
