/*
 * Pre-broadcast setup screen: inflates its layout, wires the title editor with a length counter,
 * five share-platform toggles, a screen-mode switch, a face-parameter panel and a horizontal game
 * picker filled by a GamePresenter. Close, start, camera-switch, cover-image and mode changes are
 * forwarded to an OnActionListener, while share selection, panel toggling and tips are handled
 * here; the caller reads the choices back through getLiveTitle, getShareName, getGameId and
 * getGameFullScreen. Opening the face panel hides four layouts through panelSwitcher, and each
 * path that closes it (its button, a tap on live_info, the back key) restores them. Views are
 * looked up in onFinishInflate, so every other method relies on that having run first.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.gift.queue.ViewVisibilityRestorer;
import com.soltarix.mktv.live.adapter.PrepareGameAdapter;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.model.GameListBean;
import com.soltarix.mktv.live.presenter.GameContract;
import com.soltarix.mktv.live.presenter.GamePresenter;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;

import java.util.List;

public class LivePrepareView extends RelativeLayout implements View.OnClickListener, TextWatcher {

	private final String tag = LivePrepareView.class.getSimpleName();

	private RelativeLayout liveInfoLayout;
	private PrepareGameAdapter gameAdapter;
	/**
	 * Toggled between 1 and 0 by screenStateButton; 0 is the mode that triggers the landscape tip,
	 * and the value is passed to onScreenModeChanged.
	 */
	private int screenModeValue = 1;
	private RelativeLayout topLayout;
	private LinearLayout liveLayout;
	/**
	 * Set true only after a non-empty game list arrives; gates every later attempt to show
	 * gameLayout again.
	 */
	private boolean hasGamesFlag = false;
	private ImageView screenStateButton, faceParamsButton;
	private ImageView liveTypeButton;

	TextWatcher emptyTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public View recordingButton;
	public interface OnActionListener {
		void onCloseAction(View v);
		void onStartLiveAction(View v);
		void onSelectSwitchAction(View v);
		void onSelectFaceParamsAction(View v);
		void onSelectImageAction(View v);
		void onScreenModeChanged(View v, int screenMode);
	}

	private RecyclerView gameRecycler;
	private LinearLayout gameLayout;
	private LinearLayout bottomLayout;
	private View closeButton;
	private ImageView switchButton, weiboButton, wechatButton, momentsButton,
			qqButton,  qqZoneButton;
	private InfoTipsDialog tipDialog;
	private EditText titleEdit;
	private AsyncImageView videoImage;
	private RelativeLayout addCoverLayout;
	private OnActionListener actionListener;
	private FaceParameterSettingView faceParamsView;
	private TextView lenCountText;
	/**
	 * Holds the NAME constant of the selected share platform, or null when none is selected.
	 */
	private String shareName;
	/**
	 * Not assigned in this class, so the adapter is built without a list and only gets data
	 * through setData after loading.
	 */
	private List<GameBean> gameList;
	private Context context;
	private View tipLayout;

	private GamePresenter gameListLoader;
	private ViewVisibilityRestorer panelSwitcher;

	public LivePrepareView(Context context) {
		super(context);
		init(context);
	}

	public LivePrepareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnActionListener(OnActionListener l) {
		this.actionListener = l;
	}

	private void init(Context context) {
		this.context = context;
		// Inflating into this triggers onFinishInflate, where findViews binds the children.
		LayoutInflater.from(context).inflate(R.layout.live_prepare_layout2, this);
		panelSwitcher = new ViewVisibilityRestorer();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

	private void findViews() {
		liveInfoLayout = (RelativeLayout) findViewById(R.id.live_info);
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		liveLayout = (LinearLayout) findViewById(R.id.live_layout);
		liveInfoLayout.setOnClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
		closeButton = findViewById(R.id.live_close);
		switchButton = (ImageView) findViewById(R.id.live_prepare_switch);
		faceParamsButton = (ImageView) findViewById(R.id.live_face_params);
		screenStateButton = (ImageView) findViewById(R.id.live_screen_state);
		liveTypeButton = (ImageView) findViewById(R.id.live_type_check);
		gameRecycler = (RecyclerView) findViewById(R.id.h5_game_recycle);
		gameLayout = (LinearLayout) findViewById(R.id.llyt_game_layout);
		weiboButton = (ImageView) findViewById(R.id.btn_weibo);
		wechatButton = (ImageView) findViewById(R.id.btn_wechat);
		momentsButton = (ImageView) findViewById(R.id.btn_moments);
		qqButton = (ImageView) findViewById(R.id.btn_qq);
		qqZoneButton = (ImageView) findViewById(R.id.btn_qqzone);
		addCoverLayout = (RelativeLayout) findViewById(R.id.rl_add_cover);
		videoImage = (AsyncImageView) findViewById(R.id.vedio_img);
		titleEdit = (EditText) findViewById(R.id.edit_title);
		faceParamsView = (FaceParameterSettingView) findViewById(R.id.face_params_set);

		titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Consumes only IME_NULL events (such as a hardware Enter key); other editor
				// actions fall through to default handling.
				return actionId == EditorInfo.IME_NULL;
			}
		});

		recordingButton = findViewById(R.id.recording_btn);
		lenCountText = (TextView) findViewById(R.id.tv_len_count);
		lenCountText.setText("0");

		addCoverLayout.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		momentsButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		qqZoneButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);

		screenStateButton.setOnClickListener(this);

		faceParamsButton.setOnClickListener(this);
		liveTypeButton.setOnClickListener(this);
		recordingButton.setOnClickListener(this);
		titleEdit.addTextChangedListener(this);
		titleEdit.addTextChangedListener(emptyTextWatcher);
		tipLayout = findViewById(R.id.tip_layout);
		tipLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipLayout.setVisibility(View.GONE);
			}
		});
		titleEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipLayout.setVisibility(View.GONE);
			}
		});
		// Must run after the lookups above, since both use gameRecycler, gameLayout and
		// liveInfoLayout.
		initGameList();
		listenKeyboardLayout();
	}

	// 游戏列表
	private void initGameList() {
		this.gameAdapter = new PrepareGameAdapter(this.gameList, R.layout.prepare_game_h5_item);
		this.gameAdapter.setOnGameSelectedListener(new PrepareGameAdapter.OnGameSelectedListener() {
			@Override
			public void onGameSelected(String gameId, int fullScreen) {
				// Warns only when a game is actually selected, the screen mode is 0, and that
				// game's fullScreen value is anything other than 2.
				if (!TextUtils.isEmpty(gameId) && screenModeValue == 0 && fullScreen != 2) {
					showLandscapeTip();
				}
			}
		});
		LinearLayoutManager manager = new LinearLayoutManagerWrapper(getContext());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		this.gameRecycler.setLayoutManager(manager);
		this.gameRecycler.setAdapter(this.gameAdapter);
		// Keeps up to 10 recycled item views of view type 0 for the horizontal list.
		this.gameRecycler.getRecycledViewPool().setMaxRecycledViews(0, 10);

		gameListLoader = new GamePresenter(new GameContract.GameView() {
			@Override
			public void showGameList(GameListBean gameListBean) {
				// A null result changes nothing; an empty or null game list hides the picker but
				// leaves hasGamesFlag as it was.
				if (gameListBean != null) {
					if (gameListBean.getGameData() == null || gameListBean.getGameData().size() == 0) {
						gameLayout.setVisibility(View.GONE);
					} else {
						hasGamesFlag = true;
						gameAdapter.setData(gameListBean.getGameData());
						gameLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void showGameInfo(GameBean gameBean) {}
			@Override
			public void showError(int errorCode, String errorMessage) {
				// On failure the picker is hidden and the flag cleared, so the keyboard listener
				// and liveTypeButton will not show it again.
				gameLayout.setVisibility(View.GONE);
				hasGamesFlag = false;
				ToastUtils.showMessage(errorMessage);
			}
		});
		// Loading starts at once; results arrive later through the callbacks above.
		gameListLoader.loadGameList();
	}

	public void setVideoImageBackground(Bitmap bm) {
		videoImage.setImageBitmap(bm);
	}
	public void setVideoImageBackground(Uri uri) {
		videoImage.setImageURI(uri);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			if (actionListener != null) {
				actionListener.onCloseAction(v);
			}
		} else if (v == recordingButton) {
			if (actionListener != null) {
				actionListener.onStartLiveAction(v);
			}
		} else if (v == switchButton) {
			if (actionListener != null) {
				actionListener.onSelectSwitchAction(switchButton);
			}
		} else if (v == faceParamsButton) {
			// Showing the panel hides the four layouts through panelSwitcher; hiding it restores
			// them. The listener is notified in both directions.
			if (faceParamsView.getVisibility() == View.VISIBLE) {
				faceParamsView.setVisibility(View.GONE);
				panelSwitcher.restoreViews();
			} else {
				faceParamsView.setVisibility(View.VISIBLE);
				panelSwitcher.hideViews(bottomLayout, gameLayout, topLayout, liveLayout);
			}
			if (actionListener != null) {
				actionListener.onSelectFaceParamsAction(faceParamsButton);
			}
		} else if (v == weiboButton) {
			// The five share buttons act as a radio group that may be empty: tapping the selected
			// one clears it, tapping another clears all first. Example: Weibo selected, tap QQ, so
			// Weibo turns off, QQ turns on and shareName becomes QQ.NAME.
			if (v.isSelected()) {
				v.setSelected(false);
				shareName = null;
			} else {
				clearShareSelection();
				v.setSelected(true);
				shareName = SinaWeibo.NAME;
			}
		} else if (v == wechatButton) {
			if (v.isSelected()) {
				v.setSelected(false);
				shareName = null;
			} else {
				clearShareSelection();
				v.setSelected(true);
				shareName = Wechat.NAME;
			}
		} else if (v == momentsButton) {
			if (v.isSelected()) {
				v.setSelected(false);
				shareName = null;
			} else {
				clearShareSelection();
				v.setSelected(true);
				shareName = WechatMoments.NAME;
			}
		} else if (v == qqButton) {
			if (v.isSelected()) {
				v.setSelected(false);
				shareName = null;
			} else {
				clearShareSelection();
				v.setSelected(true);
				shareName = QQ.NAME;
			}
		} else if (v == qqZoneButton) {
			if (v.isSelected()) {
				v.setSelected(false);
				shareName = null;
			} else {
				clearShareSelection();
				v.setSelected(true);
				shareName = QZone.NAME;
			}
		} else if (v == screenStateButton) {
			if (screenModeValue == 1) {
				screenStateButton.setImageResource(R.drawable.btn_landscape_switch);
				screenModeValue = 0;
				// Going from 1 to 0 shows the landscape tip only if games were loaded and the
				// selected game's fullScreen value is not 2.
				if (hasGamesFlag && !TextUtils.isEmpty(getGameId()) && getGameFullScreen() != 2) {
					showLandscapeTip();
				}
			} else {
				screenStateButton.setImageResource(R.drawable.btn_portrait_switch);
				screenModeValue = 1;
			}
			// Any screen-mode tap stores false under this key, so liveTypeButton will no longer
			// show the tip layout.
			AppUtils.getSettingsPrefs().edit().putBoolean("mTipLayout", false).commit();
			tipLayout.setVisibility(View.GONE);
			if (actionListener != null)
				actionListener.onScreenModeChanged(v, screenModeValue);
		}
		else if (v == liveTypeButton) {
			// Resets to the normal live type: re-enables the mode switch, shows the games again if
			// any were loaded, and picks the mode icon from screenModeValue.
			liveTypeButton.setImageResource(R.drawable.rtc_live_type_normal);
			screenStateButton.setClickable(true);
			if (hasGamesFlag) {
				gameLayout.setVisibility(View.VISIBLE);
			}
			screenStateButton.setImageResource(screenModeValue == 1 ? R.drawable.prelive_ic_verticallscreen : R.drawable.btn_landscape_switch);
			// While the preference is still true, the tip is shown and hidden again after 10000 ms
			// (10 s).
			if(AppUtils.getSettingsPrefs().getBoolean("mTipLayout", true)){tipLayout.setVisibility(View.VISIBLE);
			tipLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					tipLayout.setVisibility(View.GONE);
				}
			}, 10000);
			}else{
				tipLayout.setVisibility(View.GONE);
			}
		}
		else if (v == addCoverLayout) {
			tipLayout.setVisibility(View.GONE);
			if (actionListener != null)
				actionListener.onSelectImageAction(v);
		}else if(v.getId()==R.id.live_info){
			((BaseCompatActivity) getContext()).hideKeyboard();
			if(faceParamsView.getVisibility()!= View.GONE){
				faceParamsView.setVisibility(View.GONE);
				panelSwitcher.restoreViews();
			}
		}
	}

	public void clearShareSelection() {
		weiboButton.setSelected(false);
		wechatButton.setSelected(false);
		momentsButton.setSelected(false);
		qqButton.setSelected(false);
		qqZoneButton.setSelected(false);
	}

	public String getLiveTitle() {
		return titleEdit.getText().toString();
	}

	public String getShareName(){
		return shareName;
	}

	public String getGameId() {
		// Returns null before initGameList has built the adapter.
		return gameAdapter != null ? gameAdapter.getSelectedGameId() : null;
	}

	public int getGameFullScreen() {
		return gameAdapter != null ? gameAdapter.getFullScreenMode() : 0;
	}

	private void listenKeyboardLayout() {
		liveInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View r = liveInfoLayout.getRootView();
				// Treats a gap over 300 px between the root view and liveInfoLayout as the soft
				// keyboard being open, and hides the games; once the gap shrinks, games return
				// only if loaded, and the bottom bar's offset is reset to 0.
				int heightDiff = r.getHeight() - liveInfoLayout.getHeight();
				ScreenUtil.getNavigationBarHeight(getContext());
				if (heightDiff > 300) {
					gameLayout.setVisibility(View.GONE);
				} else {
					if (hasGamesFlag) {
						gameLayout.setVisibility(View.VISIBLE);
					}
					bottomLayout.setTranslationY(0);
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts characters in the title, e.g. "abc" shows 3; an empty title shows 0 in the dimmed
		// W1_40 color.
		lenCountText.setText(""+s.toString().length());
		if (TextUtils.isEmpty(s.toString())) {
			lenCountText.setTextColor(getResources().getColor(R.color.W1_40));
		} else {
			lenCountText.setTextColor(getResources().getColor(R.color.W1));
		}
	}

	public void showLandscapeTip() {
		// The dialog is built once and reused; its result listener only dismisses it.
		if (tipDialog == null) {
			tipDialog = new InfoTipsDialog(getContext());
			tipDialog.setIntListener(new BaseDialog.OnIntResultListener() {
				@Override
				public void onResult(int result) {
					tipDialog.dismiss();
				}
			});
		}
		tipDialog.showTips(-1, null, "横屏开播模式时,您将无法看到游戏面板,但是观众仍可以使用游戏", null, "我知道了");
	}

	public void dismissTip() {
		if (tipDialog != null) {
			tipDialog.cancel();
			tipDialog = null;
		}
		// Also clears panelSwitcher's saved views, along with dropping the dialog.
		panelSwitcher.clearSaved();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the face panel is open; it closes the panel and
		// restores the hidden layouts.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (faceParamsView.getVisibility() != View.GONE) {
				faceParamsView.setVisibility(View.GONE);
				panelSwitcher.restoreViews();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
