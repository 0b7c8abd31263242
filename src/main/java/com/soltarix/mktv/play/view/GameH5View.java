/*
 * Hosts an H5 game panel for the live room: an embedded web view with a loading overlay and a help
 * button, paired with a transparent web view supplied by the caller and used when the game bean
 * marks a full-screen game. setGameBean chooses which web view loads the game link. slideIn and
 * slideOut then move this panel and a caller-given view vertically by gameHeight, switch
 * visibility, and notify an AnimationListener at start and end. Both slides run only while
 * originalGameStatus is true and no slide is running. Recharge requests from either web view go to
 * one ChargeListener, and matching EventBus events call back into the embedded page.
 */
package com.soltarix.mktv.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.floatwindow.FloatWindowManager;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TransparentWebView;
import com.soltarix.mktv.common.view.WebViewDialog;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.view.GameH5LoadingView;
import com.soltarix.mktv.view.WebViewUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @功能描叙: 游戏WebView
 */
public class GameH5View extends RelativeLayout {

	private WebViewUserInfo webView;
    private TransparentWebView transWebView;
	private GameH5LoadingView loadingView;
    public ImageView helpButton;

	/**
	 * Computed once when the class loads, from the application context's screen width times 472 /
	 * 750 with integer division; a 1080 px width gives 509760 / 750 = 679. A later rotation does
	 * not change it.
	 */
	public static final int gameHeight = ScreenUtil.getScreenWidth(App.getContext()) * 472 / 750;

	/**
	 * Set from onAnimationStart until onAnimationEnd of a slide; while it is true, slideIn and
	 * slideOut do nothing, so two slides never overlap.
	 */
	private boolean animating = false;
    private boolean gameShowing = false;
	/**
	 * Gate for both slide methods: while false, slideIn and slideOut return without animating.
	 */
	private boolean originalGameStatus = false;
	/**
	 * Written by its setter and, when a slide is called with updateCurStatus, at the end of that
	 * slide: true after slideIn, false after slideOut.
	 */
	private boolean curGameStatus = false;
	/**
	 * Lets setGameBean show the panel outside portrait orientation when the floating live window
	 * has a URL.
	 */
	private boolean localPortrait = false;

	private WebViewDialog helpDialog;

	private GameBean gameBean;
    private AnimationListener animationListener;

    private ChargeListener chargeListener;

	public void showLoading() {
		this.loadingView.setVisibility(View.VISIBLE);
	}

    public TransparentWebView getTransWebView() {
        return transWebView;
    }

    public void setTransWebView(TransparentWebView transWebView) {
        this.transWebView = transWebView;
        // When the transparent view finishes loading, this panel is hidden so only the transparent
        // view remains for a full-screen game; its progress still drives this panel's loading bar.
        this.transWebView.setOnLoadListener(new TransparentWebView.OnWebLoadListener() {

            @Override
            public void onLoadFinished() {
                GameH5View.this.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadProgress(int progress) {
                loadingView.setProgress(progress);
            }
        });
    }

    public GameH5View(Context context) {
		super(context);
		initViews();
	}

	public GameH5View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public GameH5View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public void setCurGameStatus(boolean curGameStatus) {
	    this.curGameStatus = curGameStatus;
	}

	public void setOrignalGameStatus(boolean orignalGameStatus) {
	    this.originalGameStatus = orignalGameStatus;
    }

    public boolean isGameShowing() {
        return gameShowing;
    }

    public void setShowGameStatus(boolean gameShowing) {
        this.gameShowing = gameShowing;
    }

    public void setChargeListener(ChargeListener chargeListener) {
        this.chargeListener = chargeListener;
        // transWebView must already be set through setTransWebView, because the listener is passed
        // straight on to it.
        this.transWebView.setChargeListener(this.chargeListener);
    }

    private void initViews() {
		// Attaches the layout's children directly under this RelativeLayout; every constructor
		// runs this, so the child views exist before any setter is called.
		LayoutInflater.from(getContext()).inflate(R.layout.game_h5_view, this);
		webView = ViewUtils.findView(this, R.id.webview);
		loadingView = ViewUtils.findView(this, R.id.loading);
		helpButton = ViewUtils.findView(this, R.id.game_help);

		loadingView.setVisibility(View.VISIBLE);

		initListeners();
		registerEventBus();
	}

	private void registerEventBus() {
		// EventBus throws when the same subscriber registers twice, so the check keeps a repeated
		// registration harmless.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

    public void setIGameH5ViewAnimation(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    private void initListeners() {
		webView.setH5LoadingListener(new WebViewUserInfo.H5LoadingListener() {

			@Override
			public void onLoadProgress(int progress) {
				loadingView.setProgress(progress);
			}

			@Override
			public void onLoadFinished() {
				// Jumping to 100 before hiding and then resetting to 0 leaves the bar empty for
				// the next load.
				loadingView.setProgress(100);
				loadingView.setVisibility(View.GONE);
				loadingView.setProgress(0);
			}

			@Override
			public void onRecharge(int type) {
                if (chargeListener != null) {
                    chargeListener.onRecharge(type);
                }
			}
		});

		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built on the first click and reused; dismissHelpDialog drops it,
				// so the next click builds a new one. It shows whatever gameBean is set at click
				// time, which may be null.
				if (helpDialog == null) {
                    helpDialog = new WebViewDialog(getContext());
                }
				helpDialog.showGame(gameBean);
			}
		});
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void slideIn(final View view, final boolean updateCurStatus) {
		if (!animating && originalGameStatus) {
			if (animationListener != null) {
				animationListener.onSlideStart(true);
			}
			// Upward slide: the value runs from 0 to -gameHeight; the given view moves by the
			// value and this panel by value + gameHeight. With gameHeight 679 the panel goes from
			// 679 to 0 while the view goes from 0 to -679, so both move together.
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, -gameHeight);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float transLationY = (Float) animation.getAnimatedValue();
					view.setTranslationY(transLationY);
					setTranslationY(transLationY + gameHeight);
				}
			});

			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					animating = true;
					// A full-screen game shows the transparent web view and keeps this panel
					// invisible; any other game, or a null bean, shows this panel.
					if (gameBean != null && gameBean.getFullScreen() == 1) {
						GameH5View.this.setVisibility(View.INVISIBLE);
						transWebView.setVisibility(View.VISIBLE);
					} else {
						GameH5View.this.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					animating = false;
					// gameShowing records the finished slide, while curGameStatus follows only
					// when the caller asked for it.
					gameShowing = true;

                    if (updateCurStatus) {
                        curGameStatus = true;
                    }
                    if (animationListener != null) {
						animationListener.onSlideEnd(true);
					}
					requestLayout();
				}
			});
			valueAnimator.setDuration(200);
			valueAnimator.start();
		}
	}

	public void slideOut(final View view, final boolean updateCurStatus) {
		if (!animating && originalGameStatus) {
			if (animationListener != null) {
				animationListener.onSlideStart(false);
			}
			// Reverse of slideIn: the value runs from -gameHeight back to 0, so the panel returns
			// to gameHeight below its place and the given view returns to 0.
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(-gameHeight, 0);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float transLationY = (Float) animation.getAnimatedValue();
					view.setTranslationY(transLationY);
					setTranslationY(transLationY + gameHeight);
				}
			});

			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					animating = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					animating = false;
					gameShowing = false;
                    if (updateCurStatus) {
                        curGameStatus = false;
                    }
                    // The panel and the transparent view are both hidden at the end, whatever the
                    // game type, so the next slideIn decides visibility again.
                    GameH5View.this.setVisibility(View.INVISIBLE);
					transWebView.setVisibility(View.GONE);
					if (animationListener != null) {
						animationListener.onSlideEnd(false);
					}
				}
			});
			valueAnimator.setDuration(200);
			valueAnimator.start();
		}
	}

	public boolean isLandscape() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean isPortrait() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public void setLocalPortrait(boolean localPortrait) {
		this.localPortrait = localPortrait;
	}

	public void setGameBean(GameBean gameBean) {
		this.gameBean = gameBean;
        FloatWindowManager.LiveWindowInfo liveWindowInfo = FloatWindowManager.getLiveWindowInfo();
        // The panel and its loading overlay become visible in portrait, or when localPortrait is
        // set and the live window URL is not empty; otherwise visibility is left unchanged.
        if (isPortrait() || (localPortrait && !TextUtils.isEmpty(liveWindowInfo.getLiveUrl()))) {
            this.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.VISIBLE);
        }

        // A full-screen game loads into the transparent view and any other game into the embedded
        // web view. In both cases the transparent view stays GONE until slideIn reveals it, and a
        // null bean loads nothing.
        if (this.gameBean != null && this.gameBean.getFullScreen() == 1) {
            transWebView.setVisibility(View.GONE);
            transWebView.setGameBean(gameBean);
            transWebView.loadUrl(gameBean.getLink());
        } else {
            if (gameBean != null) {
                this.loadUrl(gameBean.getLink());
            }
            transWebView.setVisibility(View.GONE);
        }
	}

	@Subscribe
	public void onEventMainThread(IndexedValues.IndexedValue<String> iv) {
		int index = iv.getIndex();
		// Only events with index 12, 22 or 27 whose value is not "h5" call the embedded page's
		// rechargeCompleted script; the transparent view is not told.
		if ((12 == index
				|| 22 == index
				|| 27 == index) && !"h5".equals(iv.getValue())) {
			webView.loadUrl("javascript:rechargeCompleted()");
		}
	}

	public void dismissHelpDialog() {
		if (helpDialog != null) {
			helpDialog.cancel();
			helpDialog = null;
		}
	}
	
	/**
	 * Runs in this order: dismiss the help dialog, detach and destroy the embedded web view,
	 * unregister from the bus so no later recharge event reaches the destroyed view, then release
	 * the transparent view if one was set.
	 */
	public void destroy() {
        dismissHelpDialog();
        webView.removeAllViews();
        webView.destroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (transWebView != null) {
            transWebView.release();
        }
    }

    /**
     * Gets true for slideIn and false for slideOut, once at the start and once at the end.
     */
    public interface AnimationListener {
		void onSlideStart(boolean in);

		void onSlideEnd(boolean in);
	}

    /**
     * Receives the type that a web view reports through its recharge callback.
     */
    public interface ChargeListener {
        void onRecharge(int from);
    }

    public interface ShareResultCallback {
        void onShareResult(int result);
    }
}
