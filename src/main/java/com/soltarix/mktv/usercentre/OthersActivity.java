/*
 * Shows another user's profile, chosen by the "user_id" extra: avatar, name, sex, level, ID, cup
 * counts and lists of games played. loadData resets the game list and, when online, sends the
 * user-info and friend-status requests together. A successful friend-status reply sets the friend
 * state, shows the matching buttons and requests recently played games. When that list has games,
 * cup statistics are requested, and for a friend the games played together are added as a second
 * section. The buttons open a private chat or send a friend request. Time on screen and leaving as
 * a stranger are tracked once the friend state is known.
 */
package com.soltarix.mktv.usercentre;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.view.EmptyView;
import com.soltarix.mktv.common.view.helper.RecyclerViewUtils;
import com.soltarix.mktv.usercentre.adapter.GamePlayedAdapter;
import com.soltarix.mktv.usercentre.model.GameBean;
import com.soltarix.mktv.usercentre.model.GamePlayedBean;
import com.soltarix.mktv.usercentre.model.IsFriends;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.model.StatisticsBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the three bottom buttons and as the empty view's retry listener.
 */
public class OthersActivity extends BaseCompatActivity implements View.OnClickListener, EmptyView.OnEmptyViewClickListener {
	private ScrollView scrollView;
	private ImageView headerImage;
	private TextView nameText;
	private ImageView sexIcon;
	private TextView levelText;
	private TextView idText;
	private TextView championsText;
	private TextView secondPlaceText;
	private TextView thirdPlaceText;
	
	private LinearLayout recordLayout;
	private FrameLayout addFriendLayout;
	private TextView addFriendText;
	private LinearLayout isFriendLayout;

	private EmptyView emptyView;
	private RecyclerView recyclerView;
	private GamePlayedAdapter playedAdapter;
	private ProgressBar progressBar;

	/**
	 * Set only by a successful friend-status reply; a pending request (value 2) counts as not a
	 * friend.
	 */
	private boolean isFriend;
	/**
	 * Gates both analytics events, so nothing is tracked before the friend-status reply succeeds.
	 */
	private boolean friendInfoLoaded;
	private int userId;
	/**
	 * Null until user info loads; openChat ignores taps until then.
	 */
	SimpleUser user;
	/**
	 * Time of the last onResume, used for the on-screen duration in onPause.
	 */
	private long resumeTime;

	/**
	 * The extra key here must match the one read in loadData.
	 */
	public static void start(Context context, int userId) {
		Intent intent = new Intent(context, OthersActivity.class);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// From Lollipop the layout draws behind a transparent status bar, and KitKat gets a
		// translucent bar instead. Older versions keep the default. initTopBar moves the top
		// bar down by the status bar height.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// The window flags above are set before the content view is attached.
		setContentView(R.layout.activity_others);

		// Runs first so that showLoading, called from loadData, finds the bar.
		initProgressBar();
		initTopBar();

		initEmptyView();
		initViews();
		loadData();
	}

	private void initProgressBar() {

		progressBar = ViewUtils.findView(this, R.id.progress_bar);
		// Tints the spinner drawable with the C17 colour.
		progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
	}

	private void initTopBar() {
		removeTopBar();
		hideTopBarLoading();
		getTopBar().setMode(3);
		getTopBar().hideDivider();
		getTopBar().setTitle("");
		RelativeLayout.LayoutParams lls = (RelativeLayout.LayoutParams) getTopBar().getLayoutParams();
		int statusHeight = AppUtils.getStatusBarHeight(getContext());
		float density = this.getResources().getDisplayMetrics().density;
		float dpi = this.getResources().getDisplayMetrics().density;
		// density and dpi hold the same value, so this reduces to half the status bar height,
		// truncated to an int: a 75 px bar gives a 37 px top margin.
		int statusHeightDp = (int)( statusHeight / density * (dpi / 2));
		lls.setMargins(0, statusHeightDp, 0, 0);
		// The top bar is made twice the toolbar_meun dimension tall.
		lls.height = this.getResources().getDimensionPixelSize(R.dimen.toolbar_meun) * 2;
		getTopBar().setLayoutParams(lls);
	}

	private void initViews() {
		scrollView = ViewUtils.findView(this, R.id.user_scrollview);
		configureScrollView(scrollView);
		headerImage = ViewUtils.findView(this, R.id.user_header_riv);
		ImageUtils.loadImage(this, null, R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, headerImage);
		nameText = ViewUtils.findView(this, R.id.user_name_tv);
		sexIcon = ViewUtils.findView(this, R.id.user_sex_iv);
		levelText = ViewUtils.findView(this, R.id.user_level_tv);
		idText = ViewUtils.findView(this, R.id.user_id_tv);
		championsText = ViewUtils.findView(this, R.id.user_champions_cup_tv);
		secondPlaceText = ViewUtils.findView(this, R.id.user_second_place_cup_tv);
		thirdPlaceText = ViewUtils.findView(this, R.id.user_third_place_cup_tv);

		addFriendLayout = ViewUtils.findView(this, R.id.user_add_friends_bottom_ly);
		addFriendText = ViewUtils.findView(this, R.id.user_add_friends_bottom_tv);
		recordLayout = ViewUtils.findView(this, R.id.user_record_ly);
		isFriendLayout = ViewUtils.findView(this, R.id.user_is_friends_bottom_ly);
		recyclerView = ViewUtils.findView(this, R.id.user_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));

		// These three registrations match the three cases handled in onClick.
		addFriendLayout.setOnClickListener(this);
		findViewById(R.id.user_game_together_ly).setOnClickListener(this);
		findViewById(R.id.user_send_message_ly).setOnClickListener(this);
	}

	private void configureScrollView(final ScrollView scrollView) {
		RecyclerViewUtils.setup(scrollView);
	}

	private void initEmptyView() {
		emptyView = ViewUtils.findView(this, R.id.empty_view);
		emptyView.setOnEmptyViewClickListener(this);
		emptyView.setButtonText("重新加载");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_game_together_ly: // 一起玩
			// Both buttons open the same private chat and differ only in pk_flag: 1 for playing
			// together, 0 for sending a message.
			openChat(1);
			EventTracker.trackEvent("mypage_friend_game");
			break;
		case R.id.user_send_message_ly: // 发消息
			openChat(0);
			EventTracker.trackEvent("mypage_friend_news");
			break;
		case R.id.user_add_friends_bottom_ly: // 添加好友
			sendFriendRequest();
			EventTracker.trackEvent("mypage_stranger_addfriend");
			break;
		}
	}

	/**
	 * The conversation target id is the uid as a string, and the bundle carries the flag and the
	 * user's photo URL.
	 */
	private void openChat(int flag) {
		if(user != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("pk_flag", flag);
			bundle.putString("icon", user.getPhoto_url());
			RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.PRIVATE, "" + user.getUid(), user.getNick(), bundle);
		}
	}

	/**
	 * Also runs on retry, and a new list and adapter are made each time so a retry starts empty. A
	 * missing extra gives userId 0.
	 */
	private void loadData() {
		userId = getIntent().getIntExtra("user_id", 0);
		playedList = new ArrayList<GamePlayedBean>();
		playedAdapter = new GamePlayedAdapter(playedList);
		recyclerView.setAdapter(playedAdapter);

		if (AppUtils.isNetworkConnected()) {
			showLoading();
			// The two requests run concurrently, and nothing orders their callbacks.
			loadUserInfo();
			loadFriendStatus();
		} else {
			// Neither request is sent, and the empty view shows a retry button.
			showNoNetwork();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The event name depends on friend state, and the duration is milliseconds since the last
		// resume: resumed at 10,000 and paused at 13,500 gives 3,500.
		if (friendInfoLoaded) {
			long duration = System.currentTimeMillis() - resumeTime;
			EventTracker.trackEventWithDuration(isFriend ? "mypage_friend_enter" : "mypage_stranger_enter", duration);
		}
	}

	private void sendFriendRequest() {
		new ApiClient.RequestBuilder()
				.addParam("f_uid", userId)
				.setUrl(ApiUrls.ADD_FRIEND)
				.build().post(new JsonCallback<ResultData<Object>>() {
			@Override
			public void onSuccess(ResultData<Object> data, String msg, int code) {
				if(data.getCode() == 0) {
					// A code of 0 means the request was sent, so the button switches to the
					// waiting state.
					showPendingVerify();
					ToastUtils.showMessage("已发送好友请求，等待好友验证");
				} else {
					if(!TextUtils.isEmpty(data.getMessage())) {
						ToastUtils.showMessage(data.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if(!TextUtils.isEmpty(msg)) {
					ToastUtils.showMessage(msg);
				}
			}
		});
	}

	private void loadUserInfo() {
		new ApiClient.RequestBuilder()
				.addParam("uid", userId)
				.setUrl(ApiUrls.USER_INFO)
				.build().getWithQuery(new JsonCallback<ResultData<SimpleUser>>() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onSuccess(ResultData<SimpleUser> data, String msg, int code) {
				// Success needs a reply, a payload and code 0; otherwise only a server message, if
				// there is one, is shown.
				if(data != null && data.getData() != null && data.getCode() == 0) {
					user = data.getData();
					ImageUtils.loadImage(getContext(), user.getPhoto_url(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, headerImage);
					nameText.setText(user.getNick());
					// Sex 1 shows the boy icon and 2 the girl icon; any other value hides the
					// icon.
					if(user.getSex() == 1) {
						sexIcon.setImageResource(R.drawable.sex_boy_icon);
						sexIcon.setVisibility(View.VISIBLE);
					} else if(user.getSex() == 2) {
						sexIcon.setImageResource(R.drawable.sex_girl_icon);
						sexIcon.setVisibility(View.VISIBLE);
					} else {
						sexIcon.setVisibility(View.GONE);
					}
					idText.setText("ID: " + user.getUid());

					// The level label appears only when the user has a level object.
					if(user.getUserLevel() != null) {
						levelText.setText("Lv." + user.getUserLevel().getLevel());
						levelText.setVisibility(View.VISIBLE);
					}
				} else if (data != null && !TextUtils.isEmpty(data.getMessage())) {
					ToastUtils.showMessage(data.getMessage());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// A failure here shows the no-data state but does not stop the friend-status
				// request already sent.
				showNoData();
				if(!TextUtils.isEmpty(msg)) {
					ToastUtils.showMessage(msg);
				}
			}
		});
	}

	private void loadFriendStatus() {
		new ApiClient.RequestBuilder()
				.addParam("f_uid", userId)
				.setUrl(ApiUrls.IS_FRIENDS).build()
				.post(new JsonCallback<ResultData<IsFriends>>() {
			@Override
			public void onSuccess(ResultData<IsFriends> data, String msg, int code) {
				if(data != null && data.getData() != null && data.getCode() == 0) {
					int friend = data.getData().getIsFriends();
					// isFriend is true only for 1, so it stays false for a pending request or any
					// unknown value.
					isFriend = (friend == 1);
					switch(friend) {
						case 0: // 不是好友
							isFriendLayout.setVisibility(View.GONE);
							addFriendLayout.setVisibility(View.VISIBLE);
							break;
						case 1: // 已经是好友
							isFriendLayout.setVisibility(View.VISIBLE);
							addFriendLayout.setVisibility(View.GONE);
							break;
						case 2: // 等待验证
							showPendingVerify();
							break;
					}
					// Marked loaded for any value, even one that matches no case, and isFriend is
					// already set before loadGamePlayed reads it.
					friendInfoLoaded = true;
					loadGamePlayed();
				} else {
					// A server error is handled like a network failure: loading hides and any
					// message is shown.
					onFailure(-1, data != null ? data.getMessage() : null);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// Hides the spinner without switching to the empty view.
				hideLoading();
				if(!TextUtils.isEmpty(msg)) {
					ToastUtils.showMessage(msg);
				}
			}
		});
	}

	private void showPendingVerify() {
		isFriendLayout.setVisibility(View.GONE);
		addFriendLayout.setVisibility(View.VISIBLE);
		// Disabling the button keeps repeat taps from sending the request again.
		addFriendLayout.setEnabled(false);
		addFriendText.setText("等待验证");
	}

	/**
	 * Sections shown by the adapter: recently played first, then, for friends, played together.
	 */
	private List<GamePlayedBean> playedList;

	private void loadGamePlayed() {
		new ApiClient.RequestBuilder()
				.addParam("uid", userId)
				.setUrl(ApiUrls.GAME_PLAYED)
				.build().getWithQuery(new JsonCallback<ResultData<GamePlayedBean>>() {
			@Override
			public void onSuccess(ResultData<GamePlayedBean> data, String msg, int code) {
				if(data != null && data.getData() != null && data.getCode() == 0) {
					data.getData().setTitle("最近玩过");
					List<GameBean> games = data.getData().getList();
					// A non-empty list shows the content and requests cup statistics; an empty
					// list shows the no-data state but still continues below.
					if(games != null && !games.isEmpty()) {
						showContent();
						playedList.add(data.getData());
						loadStatistics();
					} else {
						showNoData();
					}
					// For a friend, the list is handed to the adapter when the together-played
					// reply arrives, so both sections appear at once; for a stranger it is handed
					// over now.
					if(isFriend) {
						loadGameTogether();
					} else {
						playedAdapter.replaceData(playedList);
					}
				} else if(data != null && !TextUtils.isEmpty(data.getMessage())) {
					showNoData();
					ToastUtils.showMessage(data.getMessage());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				showNoData();
				if(!TextUtils.isEmpty(msg)) {
					ToastUtils.showMessage(msg);
				}
			}
		});
	}

	private void loadGameTogether() {
		new ApiClient.RequestBuilder()
				.addParam("uid", userId)
				.setUrl(ApiUrls.GAME_PLAYED_TOGETHER)
				.build().getWithQuery(new JsonCallback<ResultData<GamePlayedBean>>() {
			@Override
			public void onSuccess(ResultData<GamePlayedBean> data, String msg, int code) {
				if(data != null && data.getData() != null && data.getCode() == 0) {
					data.getData().setTitle("一起玩过");
					// Appended after the recently played section added earlier.
					playedList.add(data.getData());
					playedAdapter.replaceData(playedList);
				} else if(data != null && !TextUtils.isEmpty(data.getMessage())) {
					ToastUtils.showMessage(data.getMessage());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if(!TextUtils.isEmpty(msg)) {
					ToastUtils.showMessage(msg);
				}
			}
		});
	}

	private void loadStatistics() {
		new ApiClient.RequestBuilder()
				.setUrl(ApiUrls.USER_STATISTICS)
				.addParam("uid", userId)
				.build().getWithQuery(new JsonCallback<ResultData<StatisticsBean>>() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onSuccess(ResultData<StatisticsBean> data, String msg, int code) {
				if(data != null && data.getData() != null && data.getCode() == 0) {
					StatisticsBean record = data.getData();
					// Each cup count gets an "x " prefix, so 3 champion cups shows "x 3"; the
					// record row appears only on success.
					championsText.setText("x " + record.getChampionsCup());
					secondPlaceText.setText("x " + record.getSecondPlaceCup());
					thirdPlaceText.setText("x " + record.getThirdPlaceCup());
					recordLayout.setVisibility(View.VISIBLE);
				} else if(data != null && !TextUtils.isEmpty(data.getMessage())) {
					ToastUtils.showMessage(data.getMessage());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if(!TextUtils.isEmpty(msg)) {
					ToastUtils.showMessage(msg);
				}
			}
		});
	}

	@Override
	public void onEmptyImageClick() {

	}

	@Override
	public void onEmptyButtonClick() {
		// Retry repeats the whole load, starting from an empty list.
		loadData();
	}

	private void showNoNetwork() {
		emptyView.setVisibility(View.VISIBLE);
		// Here the retry button is shown, unlike in showNoData.
		emptyView.getButton().setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		emptyView.setEmptyImage(R.drawable.empty_network);
		emptyView.setContentText(R.string.empty_no_network);

		hideLoading();
	}

	private void showNoData() {
		emptyView.setVisibility(View.VISIBLE);
		// INVISIBLE hides the button but keeps its space in the layout.
		emptyView.getButton().setVisibility(View.INVISIBLE);
		recyclerView.setVisibility(View.GONE);
		emptyView.setEmptyImage(R.drawable.empty_no_content);

		// Chooses the message by friend state, which is still false if the friend-status reply has
		// not arrived yet.
		if(isFriend) {
			emptyView.setContentText(R.string.empty_no_data_friend);
		} else {
			emptyView.setContentText(R.string.empty_no_data_unfriend);
		}
		recordLayout.setVisibility(View.GONE);
		hideLoading();
	}

	private void showContent() {
		emptyView.setVisibility(View.GONE);
		emptyView.getButton().setVisibility(View.INVISIBLE);
		recyclerView.setVisibility(View.VISIBLE);

		hideLoading();
	}

	/**
	 * The null check lets these run before initProgressBar has found the bar.
	 */
	private void showLoading() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The stranger exit event is sent only after the friend state is known and only when the
		// user is not a friend.
		if (friendInfoLoaded && !isFriend) {
			EventTracker.trackEvent("mypage_stranger_back");
		}
	}
}
