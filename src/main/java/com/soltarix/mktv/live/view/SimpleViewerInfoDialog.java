/*
 * Shows a bottom-anchored dialog with a live-room viewer's avatar, nickname and ID, and lets the
 * feed's host gag or ungag that viewer. A caller passes the target uid, the feed and the currently
 * gagged uids to showForUser, which then shows the dialog. onCreate binds the views, asks a
 * ViewerPresenter for the user's info and sizes the window. The presenter answers through the
 * ViewerContract.ViewerView callbacks, which fill the views, update the local gagged list and
 * notify an optional SimpleViewerGagListener. The gag button's tag string, set by updateGagButton
 * and showUserInfo, decides what a click on it does.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.EditTextTipsDialog;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.live.presenter.ViewerContract;
import com.soltarix.mktv.live.presenter.ViewerPresenter;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SimpleViewerInfoDialog extends BaseDialog implements View.OnClickListener, ViewerContract.ViewerView {
	private Window window;
	/**
	 * Picks the width that setupWindow applies; setLandscapeWidth and setPortraitWidth also set
	 * it, so it records the last width applied.
	 */
	private boolean landscape;
	
	private CircleImageView avatarView;
	private TextView nicknameView; // 用户昵称
	private ImageView sexIcon;
	private TextView userIdView;
	private TextView gagButton;   // 举报/禁言按钮

	private SimpleUser user;  // 用户信息类
	private SimpleViewerGagListener listener;
	/**
	 * Gagged uids for this room, as handed to showForUser and then changed by the gag and ungag
	 * callbacks; updateGagButton checks targetUid against it.
	 */
	private List<Integer> gaggedUids = new ArrayList<Integer>();
	
	/**
	 * Set only by showForUser, which refuses 0.
	 */
	private int targetUid; // 需要查看信息的用户id
	private FeedModel feed;
	// viewer presenter
	private ViewerPresenter presenter;

	private int attentionStatus;

	public SimpleViewerInfoDialog(Context context) {
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before loadUserInfo because the presenter's showUserInfo callback writes
		// into them, and the window is sized only after setContentView has given it content.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewer_info_simple_dialog);
		bindViews();
		loadUserInfo();
		setupWindow();
		setCanceledOnTouchOutside(true);
	}
	private void bindViews() {
		gagButton = ViewUtils.findView(this,R.id.tv_gag_state);
		avatarView = ViewUtils.findView(this,R.id.civ_user_icon);
		nicknameView = ViewUtils.findView(this,R.id.nickname);
		sexIcon = ViewUtils.findView(this,R.id.sex);
		userIdView = ViewUtils.findView(this,R.id.tv_user_id);
		
		// The button is refreshed first and then hidden when the dialog shows the logged-in user,
		// so nobody gets a gag or report action on their own profile.
		updateGagButton();
		int loginId = LoginManager.getCurrentUser().getUid();
		if (loginId==targetUid){
			gagButton.setVisibility(View.INVISIBLE);
		}
		
		avatarView.setOnClickListener(this);
		gagButton.setOnClickListener(this);
	}
	// 开始初始化直播界面显示用户信息
	public void showForUser(int targetUid, FeedModel feed, List<Integer> gags) {
		// Ignores calls without a target, feed or gag list. The list replaces the previous one.
		if (targetUid == 0 || feed == null || gags == null)
			return;
		this.targetUid = targetUid;
		this.feed = feed;
		gaggedUids.clear();
		gaggedUids.addAll(gags);
		// Before onCreate has run the views are not bound, so the button is refreshed only when
		// they exist; it is made visible again first because an earlier target may have hidden it.
		if (gagButton != null) {
			gagButton.setVisibility(View.VISIBLE);
			updateGagButton();
			if (LoginManager.getCurrentUser().getUid() == targetUid)
				gagButton.setVisibility(View.INVISIBLE);
		}
		loadUserInfo();
		// Dialog.show runs onCreate on the first call, which binds the views and loads the info;
		// later calls redisplay the dialog with the fields set above.
		super.show();
	}

	public void loadUserInfo() {
		// The presenter is created here on first use because the constructor builds none;
		// reportUser, gagUser and ungagUser depend on this having run from onCreate.
		if (presenter==null){
			presenter = new ViewerPresenter(this);
		}
		presenter.loadUserInfo(targetUid);
	}

	private void updateGagButton() {
		// Three cases: when the feed belongs to the logged-in user, the button offers ungag (tag
		// 直播间禁言) if targetUid is in gaggedUids, otherwise gag (tag 禁言); anyone else gets the
		// report tag and a hidden button. With no logged-in user nothing changes.
		MKUser user = LoginManager.getCurrentUser();
		if (user!=null){
			int loginId = user.getUid();
			if (feed!=null&&feed.getUser()!=null&&feed.getUser().getUid() == loginId) {
				// 如果已禁言,显示取消,否则显示禁言
				if (gaggedUids.contains(targetUid)) {
					gagButton.setText("取消禁言");
					gagButton.setTag("直播间禁言");
					//设置drawable
					Drawable drawable = getContext().getResources().getDrawable(R.drawable.remove_gag);
					// setCompoundDrawables draws nothing until the drawable has bounds, so they
					// are set to its own minimum size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					//画在左边
					gagButton.setCompoundDrawables(drawable, null, null, null);
				} else {
					gagButton.setText("禁言");
					gagButton.setTag("禁言");

					//设置drawable
					Drawable drawable = getContext().getResources().getDrawable(R.drawable.add_gag);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					//画在左边
					gagButton.setCompoundDrawables(drawable, null, null, null);
				}
			} else {
				gagButton.setText("举报");
				gagButton.setTag("举报");

				//设置drawable
				Drawable drawable = getContext().getResources().getDrawable(R.drawable.report);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				//画在左边
				gagButton.setCompoundDrawables(drawable, null, null, null);
				gagButton.setVisibility(View.INVISIBLE);
			}
		}

	}
	public void setupWindow() {
		window = getWindow();
		window.setWindowAnimations(R.style.bottom_dialog_bounce);
		// landscape starts false, so the portrait width is used unless setLandscapeWidth ran
		// earlier.
		if (landscape)
			setLandscapeWidth();
		else
			setPortraitWidth();
	}
	
	public void setLandscapeWidth() {  // 横屏
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager m = window.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Display d = m.getDefaultDisplay();
		d.getMetrics(dm);
		// The display's height is used as the width: on a 1920x1080 landscape display heightPixels
		// is 1080, so the dialog is 1080 px wide, anchored at the bottom.
		lp.width = dm.heightPixels;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		landscape = true;
	}
	
	public void setPortraitWidth() {  // 竖屏
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager m = window.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Display d = m.getDefaultDisplay();
		d.getMetrics(dm);
		lp.width = dm.widthPixels;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		landscape = false;
	}
	
	@Override
	public void onClick(final View v) {
		// Only the gag button is handled. Its tag picks the action, and a null tag, left when no
		// user was logged in, does nothing; the 系统禁言 tag comes from showUserInfo and only shows a
		// toast.
		switch (v.getId()) {
		case R.id.tv_gag_state:  // 禁言
			if ("直播间禁言".equals(gagButton.getTag())) {
				ungagUser();
			} else if ("系统禁言".equals(gagButton.getTag())) {
				ToastUtils.showMessage("该用户已被系统管理员禁言");
			} else if ("禁言".equals(gagButton.getTag())) {
				showGagDialog();
			} else if ("举报".equals(gagButton.getTag())) {  // 举报
				showReportDialog();
			}
			break;
		default:
			break;
		}
	}
	 // 显示禁言弹窗提示
	private void showGagDialog() {
		final InfoTipsDialog tipsDialog = new InfoTipsDialog(getContext());
		tipsDialog.showTips(-1, "提示", "确认此人在本场直播中禁言吗？", "取消", "禁言");
		// The tip is dismissed for any result, and gagUser runs only when the result is 1.
		tipsDialog.setIntListener(new OnIntResultListener() {
			@Override
			public void onResult(int result) {
				tipsDialog.dismiss();
				if (result == 1) {
					// 调用禁言接口
					gagUser();
				}
			}
		});
	}

	private void showReportDialog() {
		final EditTextTipsDialog editDialog = new EditTextTipsDialog(getContext());
		editDialog.showWithTexts("举报内容", "取消", "举报");
		editDialog.setIntListener(new OnIntResultListener() {
			@Override
			public void onResult(int result) {
				// Result 0 closes the dialog; result 1 reports only non-blank text, so input of
				// three spaces shows a toast and leaves the dialog open.
				if (result == 0) {
					editDialog.dismiss();
				} else if (result == 1) {
					String inputText = editDialog.getInputText();
					if (TextUtils.isEmpty(inputText) || inputText.trim().length() == 0) {
						ToastUtils.showToast("请输入内容");
						return;
					}
					reportUser(targetUid, editDialog.getInputText());
					editDialog.dismiss();
				}
			}
		});
	}
	private void reportUser(int target_uid, String text) {
		presenter.reportUser(target_uid, text);
	}
	// 禁言用户
	private void gagUser() {
		// feed is non-null here: the 禁言 and 直播间禁言 tags are set only after updateGagButton found a
		// feed owned by the logged-in user.
		presenter.gagViewer(feed.getStreamId(), targetUid);
	}
	// 取消禁言
	private void ungagUser() {
		presenter.removeGagViewer(feed.getStreamId(), targetUid);
	}

	// viewer view
	@Override
	public void showUserInfo(SimpleUser user) {
		this.user = user; 
		ImageUtils.loadWithPlaceholder(getContext(), user.getPhoto_url(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, avatarView);
		nicknameView.setText(user.getNick()); // 用户昵称
		sexIcon.setVisibility(View.GONE);
		userIdView.setText("ID：" + user.getUid());
		attentionStatus = user.getAttetion_status();

		MKUser localUser = LoginManager.getCurrentUser();
		//如果是自己在自己的直播间,系统禁言的用户,需要显示为取消禁言
		if (feed!=null&&feed.getUser()!=null&&feed.getUser().getUid() == localUser.getUid() && !TextUtils.isEmpty(user.getForbidden().getForb_2())) {
			gagButton.setText("取消禁言");
			gagButton.setTag("系统禁言");
			//设置drawable
			Drawable drawable = getContext().getResources().getDrawable(R.drawable.remove_gag);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			//画在左边
			gagButton.setCompoundDrawables(drawable, null, null, null);
		}
	}
	// 刷新关注信息
	@Override
	public void showAttentionStatus(int status) {
		// Changes no views: statuses 0 and 2 take one from the cached user's passive count and
		// post event 134, while 1 and 3 add one and post 133; with no user loaded only the status
		// is stored.
		attentionStatus = status;
		if (user!=null) {
			if (attentionStatus == 0) {
			// 取消关注
				user.setPassive_count(user.getPassive_count()-1);
				EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(134,""));
			} else if (attentionStatus == 2) {
				user.setPassive_count(user.getPassive_count()-1);
				// 减1
				EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(134,""));
			} else if (attentionStatus == 1) {
			// 添加关注
				EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(133,""));
				// 加1
				user.setPassive_count(user.getPassive_count()+1);
			} else if (attentionStatus == 3) {
			// 互相关注
				EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(133,""));
				// 加1
				user.setPassive_count(user.getPassive_count()+1);
			}
		}
	}

	@Override
	public void onReportSuccess() {
		ToastUtils.showMessage("举报成功");
	}

	@Override
	public void onGagSuccess() {
		// The uid is added before the refresh so updateGagButton now shows the ungag state; then
		// the listener hears of the new gag.
		gaggedUids.add(targetUid);
		updateGagButton();
		if (listener != null)
			listener.onGagged(targetUid);

		ToastUtils.showMessage("禁言成功");
	}

	@Override
	public void onRemoveGagSuccess() {
		// The listener is told only when the uid was in the list, but the button is refreshed
		// either way, which also replaces a 系统禁言 tag set by showUserInfo.
		if (gaggedUids.contains(targetUid)) {
			// Boxing selects List.remove(Object); remove(int) would treat targetUid as an index.
			gaggedUids.remove(new Integer(targetUid));
			if (listener != null)
				listener.onUngagged(targetUid);
		}
		updateGagButton();
		ToastUtils.showMessage("取消成功");
	}

	@Override
	public void showError(int errorCode, String errorMessage) {
		// A null or empty message shows nothing, and errorCode is not used here.
		if (!TextUtils.isEmpty(errorMessage)) {
			ToastUtils.showMessage(errorMessage);
		}
	}

	public void setGagStateListener(SimpleViewerGagListener listener) {
		this.listener = listener;
	}
	/**
	 * Lets the owner keep its own gag list in step; onGagged and onUngagged are called from the
	 * gag success callbacks with the target uid.
	 */
	public interface SimpleViewerGagListener {
		public void onGagged(int uid);
		public void onUngagged(int uid);
	}
}
