/*
 * Hosts a web page in a WebViewUserInfo under a custom top bar, and turns the page's requests into
 * native actions. onCreate reads the url, title and optional GameBean from the intent. Only when a
 * GameBean is present does it go full screen, and landscape when the screen direction is 2. It
 * then builds the top bar and the web view. The page drives back, close, share and refresh by
 * clicking those top-bar buttons. It starts games through handleStartGame, which calls the match
 * or melee endpoint and opens the matching activity. EventBus events received while registered
 * trigger page callbacks, toggle the share button or close the screen.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.game.MatchActivity;
import com.soltarix.mktv.game.MeleeRoomActivity;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TreasureHtml5Activity extends BaseCompatActivity implements View.OnClickListener {

	private String url;
	protected WebViewUserInfo webView;
	private PtrClassicFrameLayout refreshLayout;
	private ProgressBar progressBar;
	private LinearLayout noDataView;
	private ShareDialog shareDialog;
	private TextView titleView;
	private ImageView shareButton;
	private RelativeLayout backButton, refreshButton;
	private TextView closeButton;
	private GameBean gameInfo;

	/**
	 * One name serves both locations getLogoPath may pick, the external storage root or the
	 * internal files directory.
	 */
	private final String logoFileName = "logo.png";

	/**
	 * shareText falls back to title when a fallback share runs. With shareImageUrl empty, that
	 * share uses the local logo file instead of an image url.
	 */
	private String title = "", shareText = "", shareImageUrl = "";
	public boolean loaded = false;
	/** The page asked to draw under a transparent status bar. */
	public boolean immersiveStatusBar = false;

	/**
	 * Becomes true once the page passes game_data. While it is false, event 180 with value 0 and
	 * entering a melee room both close this screen.
	 */
	private boolean hasGameData = false;//标志有没有游戏数据

	/**
	 * Skips the first onResume, so callActiveH5Callback fires only when the user comes back to an
	 * already open page.
	 */
	private boolean firstResume = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no login the activity finishes before any view is built, so webView and the buttons
		// stay null.
		if (!LoginManager.isLoggedIn()) {
			finish();
		} else {
			context = this;
			readIntentData();
			if (gameInfo != null) {
				Window window = getWindow();
				// requestWindowFeature must come before setContentView, which is why the window
				// setup runs ahead of the layout.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				                WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (gameInfo.getScreenDirection() == 2) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			setContentView(R.layout.activity_banner_html);
			// The top bar is built first so the buttons the page's nav callbacks click already
			// exist when initLayout starts loading the url.
			initTopBar();
			initLayout();
			// Paired with unregisterBus in onDestroy.
			registerBus();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Undoes the landscape request made in onCreate for games with screen direction 2.
		if (gameInfo != null) {
			if (gameInfo.getScreenDirection() == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			if (!firstResume) {
				webView.callActiveH5Callback();
			}
		}
		firstResume = false;
	}

	private void initLayout() {
		initRefreshLayout();
		initWebView();
		initProgressBar();
		// Shown after loading has started; the first title report from the page hides it again.
		showProgress();

	}

	private void initProgressBar() {
		progressBar = ViewUtils.findView(this, R.id.progress_bar);
		progressBar.getIndeterminateDrawable().setColorFilter(getActivityContext().getResources().getColor(R.color.C17),
		                                                      PorterDuff.Mode.SRC_IN);
		// Posted so it runs after layout, when the refresh layout has a measured height. The
		// spinner is then stretched to cover the whole content area.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = progressBar.getLayoutParams();
				params.height = refreshLayout.getMeasuredHeight();
				progressBar.setLayoutParams(params);
			}
		});

	}

	private void initRefreshLayout() {
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
		refreshLayout.setPtrHandler(ptrHandler);
		TVRefreshHeader header = new TVRefreshHeader(context);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		// Shown in place of the web view when refreshContent finds no network.
		noDataView = (LinearLayout) findViewById(R.id.no_date);
	}

	private void initWebView() {
		// With an empty url webView stays null, and every later null check skips page work.
		if (!TextUtils.isEmpty(url)) {
			webView = (WebViewUserInfo) findViewById(R.id.activity_banner_webview);
			webView.setListener(new WebViewUserInfo.TitleListener() {
				@Override
				public void onTitleChanged(String title) {
					TreasureHtml5Activity.this.title = title;
					if (titleView != null) {
						titleView.setText(TreasureHtml5Activity.this.title);
					}
					// The first title report doubles as the page-ready signal that removes the
					// spinner.
					hideProgress();
				}

				@Override
				public void onPageStarted() {

				}
			});
			// The page's nav requests go through performClick, so they take exactly the same
			// onClick path as a tap on the button.
			webView.setOnNavComponentClickListener(new WebViewUserInfo.NavClickListener() {
				@Override
				public void goBack() {
					backButton.performClick();
				}

				@Override
				public void close() {
					closeButton.performClick();

				}

				@Override
				public void share() {
					shareButton.performClick();
				}

				@Override
				public void refresh() {
					refreshButton.performClick();

				}
			});
			// gameInfo is only present for launches built by createGameIntent.
			if (gameInfo != null) {
				webView.setGameInfo(gameInfo);
			}
			webView.setStartGameListener(new WebViewUserInfo.StartGameListener() {
				@Override
				public void onStartGame(JSONObject jsonObject) {
					handleStartGame(jsonObject);
				}
			});
			refreshContent();
		}
	}

	private void showProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private PtrHandler ptrHandler = new PtrHandler() {

		@Override
		public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
			refreshContent();
		}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Returning false means a drag never starts a pull refresh, so onRefreshBegin is not
			// reached by gestures.
			return false;
		}
	};

	private void refreshContent() {
		if (webView != null) {
			// The offline branch keeps the web view's layout space (INVISIBLE) and ends any
			// running refresh indicator.
			if (!AppUtils.isNetworkConnected()) {
				// 没有网络
				webView.setVisibility(View.INVISIBLE);
				noDataView.setVisibility(View.VISIBLE);
				refreshLayout.refreshComplete();
			} else {
				// 显示网络正常
				webView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(url)) {
					webView.loadUrl(url);
				}
			}
		}
	}

	/**
	 * createUrlIntent stores title and url as plain extras, and these also appear in getExtras().
	 * createGameIntent puts only gameInfo and url in its bundle, so title is null for game
	 * launches; the TextUtils.isEmpty checks accept null.
	 */
	private void readIntentData() {
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				gameInfo = getIntent().getExtras().getParcelable("gameInfo");
				title = getIntent().getStringExtra("title");
			} else {
				title = getIntent().getStringExtra("title");
			}
			url = getIntent().getExtras().getString("url");
		}
	}

	private void initTopBar() {
		TopBarView topBar = getTopBar();
		if (gameInfo == null) {
			// Mode 5 is applied only to plain url pages, not to game launches.
			topBar.setMode(5);
		}
		View customView = getLayoutInflater().inflate(R.layout.activity_topbar_treasure_html, null);
		topBar.setCustomView(customView);
		titleView = (TextView) customView.findViewById(R.id.top_title);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		shareButton = (ImageView) customView.findViewById(R.id.top_img_share);
		shareButton.setOnClickListener(this);

		backButton = (RelativeLayout) customView.findViewById(R.id.ib_back);

		refreshButton = (RelativeLayout) customView.findViewById(R.id.rl_h5_topbar_refresh);
		// Unlike its siblings, this one is looked up through findView rather than from customView.
		closeButton = (TextView) findView(R.id.ib_close);

		// Refresh, close and share start hidden. The page reveals them through
		// setTopBarVisibility, or event 23 for share.
		refreshButton.setVisibility(View.INVISIBLE);
		closeButton.setVisibility(View.INVISIBLE);
		shareButton.setVisibility(View.INVISIBLE);

		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	/**
	 * dismissAll hides all five views without null checks. Otherwise each flag chooses INVISIBLE,
	 * which keeps layout space, or VISIBLE. For example, (false, false, true, false, true, true)
	 * leaves only back and title showing.
	 */
	public void setTopBarVisibility(boolean dismissAll, boolean dismissBack, boolean dismissClose, boolean dismissTitle,
	                                boolean dismissShare, boolean dismissRefresh) {
		if (dismissAll) {
			backButton.setVisibility(View.INVISIBLE);
			closeButton.setVisibility(View.INVISIBLE);
			titleView.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.INVISIBLE);
			refreshButton.setVisibility(View.INVISIBLE);
		} else {
			if (backButton != null) {
				if (dismissBack) {
					backButton.setVisibility(View.INVISIBLE);
				} else {
					backButton.setVisibility(View.VISIBLE);
				}
			}
			if (closeButton != null) {
				if (dismissClose) {
					closeButton.setVisibility(View.INVISIBLE);
				} else {
					closeButton.setVisibility(View.VISIBLE);
				}
			}
			if (titleView != null) {
				if (dismissTitle) {
					titleView.setVisibility(View.INVISIBLE);
				} else {
					titleView.setVisibility(View.VISIBLE);
				}
			}
			if (shareButton != null) {
				if (dismissShare) {
					shareButton.setVisibility(View.INVISIBLE);
				} else {
					shareButton.setVisibility(View.VISIBLE);
				}
			}
			if (refreshButton != null) {
				if (dismissRefresh) {
					refreshButton.setVisibility(View.INVISIBLE);
				} else {
					refreshButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				// Back walks the page history first and finishes only when there is none or no web
				// view exists.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				break;
			case R.id.ib_close:
				finish();
				break;
			case R.id.top_img_share:

				showShareDialog();

				break;
			case R.id.rl_h5_topbar_refresh:
				// reload repeats the current page without the connectivity check that
				// refreshContent makes, and does not return to the starting url.
				webView.reload();
				break;
		}

	}

	public void showShareDialog() {
		// The dialog is created once and reused. A new platform listener is set on every show.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(context);
		}
		if (AppUtils.isActivityAlive(TreasureHtml5Activity.this)) {
			shareDialog.show();
			shareDialog.setOnPlatformSelectedListener(new ShareDialog.OnPlatformSelectedListener() {
				@Override
				public void onPlatformSelected(final String platform) {
					LogUtils.logInfo("h5share", "platform=" + platform);
					// The page decides first: if it reports shareable, its own data is shared;
					// otherwise the native fallback built from title is used.
					webView.shareToPlatform(platform, new WebViewUserInfo.ShareCallback() {
						@Override
						public void onShareResult(HashMap<String, String> shareData, boolean shareable) {
							if (shareable) {
								shareWebResult(platform, shareData);
							} else {
								shareToPlatform(platform);
							}
						}
					});
				}
			});
		}
	}

	private void shareToPlatform(String platform) {
		// A fallback share needs a title; without one it stops with a toast.
		if (TextUtils.isEmpty(title)) {
			ToastUtils.showMessage("标题为空，无法分享！");
			return;
		}
		if (TextUtils.isEmpty(shareText)) {
			shareText = title;
		}
		// An empty image url means the logo file is shared. If getLogoPath fails and returns "", a
		// toast is shown and nothing is shared.
		if (TextUtils.isEmpty(shareImageUrl)) {
			// 从文件读取图片分享
			String imgPath = getLogoPath();
			if (TextUtils.isEmpty(imgPath)) {
				ToastUtils.showMessage("图片为空，无法分享！");
				return;
			} else {
				ShareDataBean shareData = new ShareDataBean.Builder().setPlatform(platform).setTittle(title).setText(
					shareText).setImagePath(imgPath).setUrl(url).build();
				ShareUtils.shareLocalImage(shareData);
			}
		} else {
			ShareDataBean shareData = new ShareDataBean.Builder().setPlatform(platform).setTittle(title).setText(
				shareText).setImageUrl(shareImageUrl).setUrl(url).setShare(false).build();
			ShareUtils.share(shareData);
		}
	}

	/**
	 * Prefers the external storage root when it is mounted and exists, and uses the app's files
	 * directory otherwise. An existing file is reused as is. Any Throwable turns the result into
	 * "", which callers treat as no image.
	 */
	private String getLogoPath() {
		String logoPath = "";
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory()
			                                                                                          .exists()) {
				logoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + logoFileName;
			} else {
				logoPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + logoFileName;
			}
			File logoFile = new File(logoPath);
			// The written flag deletes a partly written file, so the next call rewrites it instead
			// of reusing a broken logo.
			if (!logoFile.exists()) {
				logoFile.createNewFile();
				Bitmap logobm = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
				FileOutputStream fos = new FileOutputStream(logoFile);
				boolean written = false;
				try {
					logobm.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					written = true;
				} finally {
					if (!written) {
						logoFile.delete();
					}
					fos.close();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			logoPath = "";
		}
		return logoPath;
	}

	private void shareWebResult(String platform, HashMap<String, String> shareData) {
		// Reads the page's keys title, desc, imgUrl and link; a missing key gives a null field.
		ShareDataBean shareInfo = new ShareDataBean.Builder().setPlatform(platform).setTittle(shareData.get("title"))
		                                                     .setText(shareData.get("desc")).setImageUrl(shareData
			                                                                                                 .get(
				                                                                                                "imgUrl"))
		                                                     .setUrl(shareData.get("link")).setShare(true).build();
		ShareUtils.share(shareInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBus();
		// The view is detached from its parent before destroy, then nulled so later null checks
		// skip it.
		if (webView != null) {
			if (webView.getParent() != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		if (shareDialog != null) {
			shareDialog.cancel();
			shareDialog = null;
		}

	}

	@Subscribe
	public void onEventMainThread(IndexedValues.IndexedValue<Object> obj) {
		// Indexes 12, 22 and 27 all lead to the same page recharge callback.
		if (12 == obj.getIndex() || 22 == obj.getIndex()
			|| 27 == obj.getIndex()) {
			webView.callRechargeCallback();
		} else if (23 == obj.getIndex()) {
			String result = obj.getValue().toString();
			if ("0".equals(result)) {
				shareButton.setVisibility(View.VISIBLE);
			} else if ("1".equals(result)) {
				shareButton.setVisibility(View.INVISIBLE);
			}
		} else if (180 == obj.getIndex() && gameInfo != null && !hasGameData) {
			//没有游戏数据时，退出该Activity
			int picTo = (int) obj.getValue();
			if (picTo == 0) {
				// The finish is posted with zero delay instead of running inside the handler. The
				// exit animation is suppressed.
				App.postDelay(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(0, 0);
					}
				}, 0);
			}

		}
	}

	/**
	 * Plain page intent; createGameIntent is the game variant, which adds gameInfo and no title.
	 */
	public static Intent createUrlIntent(Context context, String title, String url) {
		Intent intent = new Intent(context, TreasureHtml5Activity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		return intent;
	}

	public static Intent createGameIntent(Context context, String url, GameBean gameInfo) {
		Intent intent = new Intent(context, TreasureHtml5Activity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("gameInfo", gameInfo);
		bundle.putString("url", url);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		webView.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A missing type or money makes getInt throw; the exception is logged and nothing starts.
	 * game_data replaces gameInfo before dispatch, so the requests use the page's game. Type 1
	 * joins a match, types 2 and 3 pay the "money" fee, and other types are ignored.
	 */
	private void handleStartGame(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				int type = jsonObject.getInt("type");
				if (jsonObject.has("game_data")) {
					//判断是否传递了gameData，如果有，那么替换GameInfo
					Object obj = jsonObject.opt("game_data");
					Gson gson = new Gson();
					gameInfo = gson.fromJson(obj.toString(), GameBean.class);
					hasGameData = true;
				}
				switch (type) {
					case 1:
						joinGame();
						break;
					case 2:
					case 3:
						int fee = jsonObject.getInt("money");
						payAndJoin(type, fee);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A GET with game_id. Success needs code 0 and data; otherwise the server message, when
	 * present, is shown as a toast.
	 */
	private void joinGame() {
		if (gameInfo != null) {
			new ApiClient.RequestBuilder()
				.setUrl(ApiUrls.gameboxMatchingDmAddr)
				.addParam("game_id", gameInfo.getId())
				.build()
				.getWithQuery(new JsonCallback<ResultData<JoinGameInfo>>() {
					@Override
					public void onSuccess(ResultData<JoinGameInfo> resultData, String msg, int status) {
						if (resultData != null && resultData.getData() != null && resultData.getData() != null
							&& resultData.getCode() == 0) {
							JoinGameInfo joinInfo = resultData.getData();
							enterMatch(joinInfo);
						} else {
							if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) {
								ToastUtils.showMessage(resultData.getMessage());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						if (!TextUtils.isEmpty(msg)) {
							ToastUtils.showMessage(msg);
						}
					}
				});
		}
	}

	private void enterMatch(JoinGameInfo joinInfo) {
		// Opens only when the response's game id matches the current gameInfo, which game_data may
		// have replaced since the request.
		if (joinInfo != null && gameInfo != null && joinInfo.getGameId() == gameInfo.getId()) {
			MatchActivity.start(this, joinInfo);
		}
	}

	private void enterMeleeRoom(int fightType, int fee, JoinGameInfo joinInfo) {
		if (joinInfo != null && gameInfo != null && joinInfo.getGameId() == gameInfo.getId()) {
			// The type is shifted down by one, so type 2 passes 1 and type 3 passes 2.
			MeleeRoomActivity.start(getActivityContext(), joinInfo, fightType - 1, fee, 1);
			//如果没有游戏数据进入房间，立即关闭当前的Activity
			if (!hasGameData) {
				finish();
				overridePendingTransition(0, 0);
			}
		}
	}

	private void payAndJoin(final int fightType, final int fee) {
		// A fee of zero or below sends no request and gives the user no message.
		if (gameInfo != null && fee > 0) {
			new ApiClient.RequestBuilder()
				.setUrl(ApiUrls.gameboxMatchingStartMelee)
				.addParam("game_id", gameInfo.getId())
				.addParam("fight_type", fightType)
				.addParam("fee", fee)
				.build()
				.post(new JsonCallback<ResultData<JoinGameInfo>>() {
					@Override
					public void onSuccess(ResultData<JoinGameInfo> resultData, String msg, int status) {
						if (resultData != null && resultData.getData() != null && resultData.getData() != null
							&& resultData.getCode() == 0) {
							JoinGameInfo joinInfo = resultData.getData();
							enterMeleeRoom(fightType, fee, joinInfo);
						} else {
							if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) {
								ToastUtils.showMessage(resultData.getMessage());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						if (!TextUtils.isEmpty(msg)) {
							ToastUtils.showMessage(msg);
						}
					}
				});
		}
	}

	/** Takes the top bar away, for pages that draw their own (mkNavigationBarHidden, mkFullScreen). */
	public void hideNavigationBar() {
		TopBarView topBar = getTopBar();
		if (topBar != null) {
			topBar.setVisibility(View.GONE);
		}
	}

	/** Lets the page draw under a transparent status bar. */
	public void setImmersiveStatusBar() {
		immersiveStatusBar = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	/** The page at url under the title (see createUrlIntent). */
	public static Intent createIntent(Context context, String title, String url) {
		return createUrlIntent(context, title, url);
	}
}
