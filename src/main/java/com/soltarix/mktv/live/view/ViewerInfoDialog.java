/*
 * Shows a bottom-anchored dialog with a fuller viewer profile (avatar, sex icon, ID, follow and
 * fan counts, charm level) and buttons to open the user centre, follow or unfollow, and gag, ungag
 * or report. The constructors fix the target uid and gag context and create the ViewerPresenter;
 * onCreate binds the views, requests the user's info and sizes the window. Presenter callbacks
 * fill the views, keep attentionStatus and the fan count in step after follow changes, and track
 * gagged uids. The gag button's tag string selects its click action, and follow-button taps branch
 * on attentionStatus.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.EditTextTipsDialog;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.live.presenter.ViewerContract;
import com.soltarix.mktv.live.presenter.ViewerPresenter;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.ranking.RankNavigator;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.RobotoTextView;
import com.soltarix.mktv.view.custom.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ViewerInfoDialog extends BaseDialog implements View.OnClickListener, ViewerContract.ViewerView {
	private Window window;
	private CircleImageView avatarView;
	private TextView nicknameView;
	private ImageView sexIcon;
	private TextView userIdView;
	private LinearLayout followLayout;
	private LinearLayout fansLayout;
	
	private LinearLayout charmLayout;
	private RobotoTextView charmView;
	private RobotoTextView followCountView;
	private RobotoTextView fansCountView;

	private LinearLayout bottomLayout;
	private TextView userCenterButton;
	private TextView followButton;
	private int attentionStatus;
	private TextView gagButton;

	private SimpleUser user; // 用户信息类
	private ViewerInfoGagListener listener;
	private List<Integer> gaggedUids = new ArrayList<Integer>();

	private boolean gagEnabled = true;
	
	private int targetUid; // 需要查看信息的用户id
	private FeedModel feed;

	// viewer presenter
	private ViewerPresenter presenter;

	/**
	 * gaggeds is copied into this dialog's own list, so later gag changes here do not reach the
	 * caller's list; a null list makes addAll throw.
	 */
	public ViewerInfoDialog(Context context, int targetUid, FeedModel feed,List<Integer> gaggeds,boolean gagEnabled) {
		super(context, R.style.shareDialog);
		this.gagEnabled = gagEnabled;
		this.targetUid = targetUid;
		this.feed = feed;
		presenter = new ViewerPresenter(this);
		gaggedUids.addAll(gaggeds);
	}

	/**
	 * With no feed, updateGagButton always takes the report branch, so this form never offers gag
	 * or ungag.
	 */
	public ViewerInfoDialog(Context context, int targetUid, boolean gagEnabled) {
		super(context, R.style.shareDialog);
		this.gagEnabled = gagEnabled;
		this.targetUid = targetUid;
		presenter = new ViewerPresenter(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewer_info_dialog);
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
		followLayout = ViewUtils.findView(this,R.id.follow_layout);
		fansLayout = ViewUtils.findView(this,R.id.fans_layout);

		charmLayout = ViewUtils.findView(this,R.id.ll_charm);
		charmView = ViewUtils.findView(this,R.id.tv_charm);

		followCountView = ViewUtils.findView(this,R.id.follow_count);
		fansCountView = ViewUtils.findView(this,R.id.fans_count);
		bottomLayout=ViewUtils.findView(this,R.id.ll_buttom_layout);
		userCenterButton = ViewUtils.findView(this,R.id.user_center_btn);

		followButton = ViewUtils.findView(this,R.id.followe_btn);

		updateGagButton();

		// When the target is the logged-in user, the gag button and the bottom bar are removed
		// with GONE so their space collapses; a null current user skips the check.
		MKUser currentUser = LoginManager.getCurrentUser();
		// 判断当前点击页面的用户ID是否与登录到账户ID相同
		// 相同 则不显示禁言按钮 和关注不能关注自己
		if (currentUser!=null&&currentUser.getUid()==targetUid){
			gagButton.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
		avatarView.setOnClickListener(this);
		userCenterButton.setOnClickListener(this);
		charmLayout.setOnClickListener(this);
		followButton.setOnClickListener(this);
		gagButton.setOnClickListener(this);
	}

	public void loadUserInfo() {
		// The presenter exists from the constructor, but the showUserInfo callback writes into the
		// views, so this must follow bindViews.
		presenter.loadUserInfo(targetUid);
	}

	private void updateGagButton() {
		// Same host, gagged and other cases as in the simple dialog, except that the report button
		// stays visible for users who are not the feed's host.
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
			}
		}
	}

	private void updateFollowButton() {
		// Statuses 0 and 2 show 关注 in Y1, 1 shows 已关注 and 3 shows 互相关注 in G3; any other value
		// leaves the button as it was.
		if (attentionStatus == 0) {
			followButton.setText("关注");
			followButton.setTextColor(getContext().getResources().getColor(R.color.Y1));
		} else if (attentionStatus == 2) {
			followButton.setText("关注");
			followButton.setTextColor(getContext().getResources().getColor(R.color.Y1));
		} else if (attentionStatus == 1) {
			followButton.setText("已关注");
			followButton.setTextColor(getContext().getResources().getColor(R.color.G3));
		} else if (attentionStatus == 3) {
			followButton.setText("互相关注");
			followButton.setTextColor(getContext().getResources().getColor(R.color.G3));
		}

		// Only when the target is the feed's own user is the status posted, as a string such as
		// "3", in event 52.
		if (feed!=null&&feed.getUser()!=null&&targetUid == feed.getUser().getUid()) {
			EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(52, attentionStatus + ""));
		}
	}
	
	public void setupWindow() {
		window = getWindow();
		window.setWindowAnimations(R.style.bottom_dialog_bounce);
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager m = window.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Display d = m.getDefaultDisplay();
		d.getMetrics(dm);
		lp.width = dm.widthPixels;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);

		//设置bottomlayout默认宽度
		RelativeLayout.LayoutParams bottomParam=(RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
		if (dm.widthPixels>dm.heightPixels){
			bottomParam.width=dm.heightPixels;
		}else{
			bottomParam.width=dm.widthPixels;
		}
		bottomLayout.setLayoutParams(bottomParam);
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// The avatar and the user-centre button both open the user centre for targetUid and close
		// this dialog.
		case R.id.civ_user_icon:
		case R.id.user_center_btn: {
			getContext().startActivity(UserCenterActivity.createIntent(getContext(), targetUid, 0));
			ViewerInfoDialog.this.dismiss();
			break;
		}
		case R.id.ll_charm: {//魅力值
			// Opens the charm rank for the target, with the uid passed as a string.
			RankNavigator.getInstance().openCharmRank(getContext(), String.valueOf(targetUid), 1, 2);
			break;
		}
		case R.id.tv_gag_state: {
			// The tag set by updateGagButton or showUserInfo picks the action; a null tag does
			// nothing.
			if ("直播间禁言".equals(gagButton.getTag())) {
				ungagUser();
			} else if ("系统禁言".equals(gagButton.getTag())) {
				ToastUtils.showMessage("该用户已被系统管理员禁言");
			} else if ("禁言".equals(gagButton.getTag())) {
				showGagDialog();
			} else if ("举报".equals(gagButton.getTag())) {
				showReportDialog();
			}
			break;
		}
		case R.id.followe_btn: {
			// Statuses 0 and 2 follow and 1 and 3 unfollow; any other value ignores the tap. The
			// new status comes back through showAttentionStatus.
			if (attentionStatus == 0 || attentionStatus == 2) {
				followUser(targetUid);
			} else if (attentionStatus == 1 || attentionStatus == 3) {
				unfollowUser(targetUid);
			}
			break;
		}

		default:
			break;
		}
	}

	private void showGagDialog() {
		final InfoTipsDialog tipsDialog = new InfoTipsDialog(getContext());
		tipsDialog.showTips(-1, "提示", "确认此人在本场直播中禁言吗？", "取消", "禁言");
		tipsDialog.setIntListener(new OnIntResultListener() {
			@Override
			public void onResult(int result) {
				// The tip is dismissed for any result, and only result 1 gags.
				tipsDialog.dismiss();
				// 调用禁言接口
				if (result == 1) {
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
				if (result == 0) {
					editDialog.dismiss();
				} else if (result == 1) {
					String inputText = editDialog.getInputText();
					// Whitespace-only input such as "  " shows a toast and keeps the dialog open;
					// only non-blank text is reported.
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

	private void followUser(int target_uid) {
		presenter.followUser(target_uid);
	}

	private void unfollowUser(int target_uid) {
		presenter.unfollowUser(target_uid);
	}

	private void reportUser(int target_uid, String text) {
		presenter.reportUser(target_uid, text);
	}

	private void gagUser() {
		// feed is non-null here, because the 禁言 and 直播间禁言 tags need a feed owned by the logged-in
		// user, and the feedless constructor never gets them.
		presenter.gagViewer(feed.getStreamId(), targetUid);
	}

	private void ungagUser() {
		presenter.removeGagViewer(feed.getStreamId(), targetUid);
	}

	// viewer view
	@Override
	public void showUserInfo(SimpleUser user) {
		this.user = user;  // 当前查看到用户信息

		// The URL is kept in the avatar's tag, so a repeat call with the same URL skips reloading;
		// a null URL leaves the current image.
		if (user.getPhoto_url() != null && !user.getPhoto_url().equals(avatarView.getTag())) {
			ImageUtils.load(getContext(), user.getPhoto_url(), avatarView);
			avatarView.setTag(user.getPhoto_url());
		}

		nicknameView.setText(user.getNick());

		// 1 shows the male icon, 2 the female icon, and any other value hides the icon.
		if (user.getSex() == 1) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setImageResource(R.drawable.profile_male);
		} else if (user.getSex() == 2) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setImageResource(R.drawable.profile_female);
		} else {
			sexIcon.setVisibility(View.GONE);
		}

		userIdView.setText("ID：" + user.getUid());
		// 设置关注数量  /关注状态
		followCountView.setText(user.getInitiative_count() + "");
		fansCountView.setText(user.getPassive_count() + "");
		// Stored before updateFollowButton, which draws it and may post event 52.
		attentionStatus = user.getAttetion_status();
		updateFollowButton(); // 更新关注UI

		MKUser localUser = LoginManager.getCurrentUser();
		//如果是自己在自己的直播间,系统禁言的用户,需要显示为取消禁言
		if (localUser!=null&&feed!=null&&feed.getUser()!=null&&feed.getUser().getUid() == localUser.getUid() && !TextUtils.isEmpty(user.getForbidden().getForb_2())) {
			gagButton.setText("取消禁言");
			gagButton.setTag("系统禁言");

			//设置drawable
			Drawable drawable = getContext().getResources().getDrawable(R.drawable.remove_gag);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			//画在左边
			gagButton.setCompoundDrawables(drawable, null, null, null);
        }

		// 等级信息
		Level levelInfo = user.getLevel();
		// The charm level is drawn only when the user carries level info; otherwise charmView
		// keeps its layout default.
		if (levelInfo!=null) {
			RankNavigator.getInstance().showCharmLevel(charmView, levelInfo.getCharm_value());
		}

	}

	@Override
	public void showAttentionStatus(int status) {
		// Example: with a passive count of 10 and status 1, the count becomes 11, event 133 is
		// posted and the fans view shows 11. With no user loaded, only the follow button is
		// redrawn.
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
			fansCountView.setText(user.getPassive_count()+"");
		}
		updateFollowButton();
	}

	@Override
	public void onReportSuccess() {
		ToastUtils.showMessage("举报成功");
	}

	@Override
	public void onGagSuccess() {
		// The uid is added before the refresh so the button switches to ungag, and then the
		// listener is told.
		gaggedUids.add(targetUid);
		updateGagButton();
		if (listener != null)
			listener.onGagged(targetUid);

		ToastUtils.showMessage("禁言成功");
	}

	@Override
	public void onRemoveGagSuccess() {
		// The listener is told only when the uid was in the list, but the refresh always runs and
		// replaces a 系统禁言 tag.
		if (gaggedUids.contains(targetUid)) {
			// Boxing selects List.remove(Object), not remove(int) by index.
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

	/**
	 * Called from onGagSuccess and onRemoveGagSuccess with the target uid when the listener field
	 * is set.
	 */
	public interface ViewerInfoGagListener {
		public void onGagged(int uid);

		public void onUngagged(int uid);
	}

}
