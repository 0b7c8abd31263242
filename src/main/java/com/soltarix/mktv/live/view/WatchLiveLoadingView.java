/*
 * Shows a full-size overlay for a feed item while its live stream loads: the cover image, the
 * anchor's avatar and follow icon, the like state, the share, like and comment counts, and the
 * topic, live and best-choice badges. Every constructor runs initView, which inflates the layout,
 * looks up the child views and creates a RecordController with this view as its listener.
 * setFeedModel records the ids, loads the cover and then hands the model to bindFeedModel, which
 * fills in everything else. That method is also the LiveViewListener callback, so the controller
 * can call it.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.record.RecordContract;
import com.soltarix.mktv.shortvideo.record.RecordController;
import com.soltarix.mktv.usercentre.util.DrawableUriUtil;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.view.ScaleImageView;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.fresco.WebpAnimView;

public class WatchLiveLoadingView extends RelativeLayout implements RecordContract.LiveViewListener {

	private AsyncImageView userIconView;
	private ImageView followButton;
	private ImageView likeButton;
	private ScaleImageView coverImage;
	private TextView likeCountView;
	private TextView topicNameView;
	
	private TextView topicContentView;
	private RelativeLayout broadcastingLayout;
	private WebpAnimView liveMarkView;
	private TextView bestChoiceView;
	private RecordController recordController;
	/**
	 * The last model given to setFeedModel or bindFeedModel. It is null after initView until one
	 * of them runs, and getFeedModel returns it as is.
	 */
	private FeedModel feedModel;
	
	private String shortVideoId;
	private String anchorId;
	/**
	 * Cached from the last bind, together with commentNum, so the counts shown can be read back
	 * without the model.
	 */
	private int initialLikeNum;
	private int commentNum;
	private TextView commentCountView;
	private TextView shareCountView;
	private LinearLayout joinLayout;
	private TextView joinTextView;
	private String placeholderText = "";
	
	public WatchLiveLoadingView(Context context) {
		super(context);
		initView();
	}
	
	public WatchLiveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public WatchLiveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	/**
	 * Must finish before any setter runs, because every view field stays null until these lookups.
	 * inflate attaches view_live_loading directly under this RelativeLayout.
	 */
	private void initView() {
		feedModel = null;
		inflate(getContext(), R.layout.view_live_loading, this);
		
		userIconView = ViewUtils.findView(this, R.id.civ_user_icon_loading);
		followButton = ViewUtils.findView(this, R.id.btn_follow_loading);
		likeButton = ViewUtils.findView(this, R.id.btn_like_loading);
		coverImage = ViewUtils.findView(this, R.id.vll_logo_bg_loading);

		likeCountView = ViewUtils.findView(this, R.id.tv_like_count_loading);
		shareCountView = ViewUtils.findView(this, R.id.tv_share_count_loading);
		topicNameView = ViewUtils.findView(this, R.id.tv_topic_name_loading);
		joinLayout = ViewUtils.findView(this, R.id.llyt_join_loading);
		joinTextView = ViewUtils.findView(this, R.id.text_join_loading);
		commentCountView = ViewUtils.findView(this, R.id.tv_comment_count_loading);
		topicContentView = ViewUtils.findView(this, R.id.tv_topic_content_loading);
		broadcastingLayout = ViewUtils.findView(this, R.id.rl_broadcasting_loading);
		liveMarkView = ViewUtils.findView(this, R.id.live_mark_icon_loading);
		bestChoiceView = ViewUtils.findView(this, R.id.best_choice_loading);
		
		liveMarkView.setWebpAnimUri(DrawableUriUtil.getDrawableUri(R.drawable.home_live_mark_icon));
		// A TextView only runs a marquee ellipsize while it is selected, so this lets a long drama
		// title scroll if the layout sets marquee.
		topicContentView.setSelected(true);
		// swallow clicks so they do not reach views underneath
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// Created last, after every child view exists, because it receives this view as its
		// listener and may call back into it.
		recordController = new RecordController(this);
	}

	/**
	 * A null model shows the default background shape and leaves every other view as it was. A
	 * non-null model sets the cover first and then binds the rest.
	 */
	public void setFeedModel(FeedModel feedModel) {
		this.feedModel = feedModel;
		if(this.feedModel == null) {
			coverImage.setImageResource(R.drawable.live_video_background_shape);
		}else {
			shortVideoId = this.feedModel.getShortVideoId();
			// A non-zero anchor id wins, and the user's uid is the fallback. For example, anchorId
			// 0 with uid 42 gives "42". If both are missing, the previous anchorId is kept.
			if (feedModel.getAnchorId() != 0) {
				anchorId = String.valueOf(feedModel.getAnchorId());
			} else if (feedModel.getUser() != null) {
				anchorId = String.valueOf(feedModel.getUser().getUid());
			}
			coverImage.loadImage(this.feedModel.getCover(), this.feedModel.isFullScreen());
			bindFeedModel(feedModel, false);
		}
	}
	
	public void onShow() {
	}

	public void onHide() {
	}
	
	public FeedModel getFeedModel() {
		return feedModel;
	}

	@Override
	public void onLoadingStart() {
	}

	@Override
	public void onLoadingEnd() {
	}
	
	/**
	 * Expects a non-null model: null throws at getUser. A null user skips the avatar and the
	 * follow icon, so they keep the previous item's values.
	 */
	@Override
	public void bindFeedModel(FeedModel feedModel, boolean isRefresh) {
		
		this.feedModel = feedModel;
		
		FeedModel.UserBean userBean = feedModel.getUser();
		if(userBean != null) {
			userIconView.setImageUriStr(userBean.getPhotoUrl());
			// Any non-zero attention status counts as already followed.
			updateFollowButton(userBean.getUid(), userBean.getAttetionStatus() != 0);
		}

		// Only live status 1 shows the broadcasting badge. Missing live data hides it.
		if(feedModel.getLiveData() != null && feedModel.getLiveData().getLiveStatus() == 1) {
			broadcastingLayout.setVisibility(VISIBLE);
		}else {
			broadcastingLayout.setVisibility(GONE);
		}
		if(feedModel.getIsBestChoice() == 1){
			bestChoiceView.setVisibility(VISIBLE);
		}else{
			bestChoiceView.setVisibility(GONE);
		}
		//更新点赞状态
		if (this.feedModel.isPraise()) {
			likeButton.setImageResource(R.drawable.player_liked);
		} else {
			likeButton.setImageResource(R.drawable.player_unlike);
		}

		// Each count falls back to its label when it is zero or below (see setCountText).
		setCountText(shareCountView, feedModel.getShareTimes(), "分享");
		initialLikeNum = feedModel.getInitialLikeNum();
		setCountText(likeCountView, initialLikeNum, "点赞");
		commentNum = feedModel.getCommentNum();
		setCountText(commentCountView, commentNum, "评论");

		// The join row appears when there is a topic title or a non-zero video type. The name uses
		// INVISIBLE in the else branch, so it still takes up layout space, while the join views
		// collapse with GONE.
		if (!TextUtils.isEmpty(feedModel.getTopicTitle()) || this.feedModel.getVideoType() != 0) {
			//显示话题名称
			if (!TextUtils.isEmpty(this.feedModel.getTopicTitle())) {
				topicNameView.setText(this.feedModel.getTopicTitle());
				topicNameView.setVisibility(View.VISIBLE);
			} else {
				topicNameView.setVisibility(View.GONE);
			}
			joinLayout.setVisibility(View.VISIBLE);
			joinTextView.setVisibility(View.VISIBLE);
		} else {
			topicNameView.setVisibility(View.INVISIBLE);
			joinLayout.setVisibility(View.GONE);
			joinTextView.setVisibility(View.GONE);
		}
		topicContentView.setText(feedModel.getDramaTitle());
	}

	/**
	 * These listener callbacks have no effect in this view, so messages, online counts, follow
	 * results, request results and praise events leave the display unchanged.
	 */
	@Override
	public void onShowMessage(String message) {
	
	}

	@Override
	public void onOnlineNumChanged(int onlineNum) {
	
	}

	@Override
	public void onFollowSuccess() {
	}

	@Override
	public void onUnfollowSuccess() {
	}

	@Override
	public void onRequestSuccess(String result) {
	
	}

	@Override
	public void onRequestFailed(String result) {
	
	}

	@Override
	public void onPraiseSuccess() {
	
	}
	
	/**
	 * The icon is shown only when the anchor is not followed and is not the logged-in user.
	 * Otherwise it is hidden with INVISIBLE, which keeps its space. This assumes
	 * LoginManager.getUserInfo() returns a user.
	 */
	private void updateFollowButton(int anchorId, boolean isFollow) {
		
		if (isFollow) {
			followButton.setImageResource(R.drawable.player_followed);
			followButton.setVisibility(INVISIBLE);
		} else {
			if (Integer.valueOf(anchorId).intValue() != LoginManager.getUserInfo().getUid()) {
				followButton.setImageResource(R.drawable.player_unfollow);
				followButton.setVisibility(VISIBLE);
			} else {
				followButton.setImageResource(R.drawable.player_followed);
				followButton.setVisibility(INVISIBLE);
			}
		}
	}

	@Override
	public void onShareResult(int shareType, int code) {
	
	}
	
	/**
	 * Zero or a negative number shows the label, so a share count of 0 reads "分享". Any positive
	 * number goes through NumberFormatUtil.formatCount.
	 */
	private void setCountText(TextView messageTv, int num, String defaultStr) {
		
		if (num <= 0) {
			messageTv.setText(defaultStr);
		} else {
			messageTv.setText(NumberFormatUtil.formatCount(num));
		}
	}
}
