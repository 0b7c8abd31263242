/*
 * Shows an invite screen with a back button and WeChat, WeChat-friends and QQ rows. initViews
 * registers this activity as the click listener for all four views and builds inviteText from the
 * user's nickname and AppConstants.DOWNLOAD_URL. In onClick only the back button has an action;
 * clicks on the rows reach the default case.
 */
package com.soltarix.mktv.social;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.soltarix.mktv.BaseFragmentActivity;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.AppConstants;
import com.soltarix.mktv.view.TopBarView;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVUser;

public class InviteFriendsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Context appContext;
	private ImageButton backButton;
	private RelativeLayout weixinLayout;
	private RelativeLayout weixinFriendsLayout;
	private RelativeLayout qqLayout;
	private String inviteText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the activity itself as its context.
		appContext = this;
		setContentView(R.layout.layout_invite_friends);
		initTopBar();
		initViews();
	}

	private void initViews() {
		backButton = findViewById(R.id.ib_back);
		weixinLayout = findViewById(R.id.rl_invite_weixin);
		weixinFriendsLayout = findViewById(R.id.rl_invite_weixin_friends);
		qqLayout = findViewById(R.id.rl_invite_qq);

		backButton.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		weixinFriendsLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		// Needs a signed-in user: getCurrentUser() is dereferenced directly for the nickname.
		inviteText = "【示例直播】我是"
				+ AVUser.getCurrentUser().getString("nickname")
				+ "，邀请你来#示例直播YouCan#玩手机直播，快来观看我最近拍的精彩视频吧。下载示例直播："
				+ AppConstants.DOWNLOAD_URL;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs an analytics event with the page name on every resume.
		AVAnalytics.onEvent(this, "邀请好友页面");
	}

	private void initTopBar() {
		TopBarView topBar = getTopBar();
		// The shared top bar is hidden for this screen.
		topBar.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}

	}
}
