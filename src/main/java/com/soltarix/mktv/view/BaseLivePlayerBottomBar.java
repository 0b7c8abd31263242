/*
 * An abstract live-player bottom bar. It inflates a subclass layout, wires the say, send and
 * quick-more buttons, and fills a strip of quick-speak chips from JSON saved in preferences.
 * Clicks reach an OnActionClickListener as type and action codes, or as the chosen quick-speak
 * text. collapse and expand switch between a full-width bar with the speak layout hidden and a
 * sized bar with it shown. The view joins the EventBus while it exists and is attached; one event
 * index restarts a 15-second timer that resets a stored click counter.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.QuickContent;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseLivePlayerBottomBar extends RelativeLayout implements View.OnClickListener {
  /**
   * Set true by collapse and false by expand; it starts false.
   */
  private boolean speakMode = false;

  protected LinearLayout speakOverview; // 快捷发言tab
  protected TextView sayButton; // 点击此按钮 展示 发言板
  protected ImageView quickMoreButton; // 发言-快捷发言  按钮
  protected RelativeLayout speakLayout;
  protected ImageView sendButton;
  protected View panel;
  /**
   * Receives both button actions and quick-speak picks; each use checks it for null, so it is
   * optional.
   */
  protected BaseLivePlayerBottomBar.OnActionClickListener actionListener;

  /**
   * registerBus is also called from initialize, and the isRegistered check keeps a second call
   * from registering twice. After a detach, the next attach registers the view again.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    registerBus();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    unregisterBus();
  }

  public void setOnActionClickListener(BaseLivePlayerBottomBar.OnActionClickListener listener) {
    actionListener = listener;
  }

  public BaseLivePlayerBottomBar(Context context) {
    this(context, null);
  }

  public BaseLivePlayerBottomBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseLivePlayerBottomBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  /**
   * The order matters: onBindViews runs before findViews, so a subclass can assign sendButton
   * there and have it get the click listener. onInitData runs after the quick-speak chips exist.
   */
  protected void initialize() {
    LayoutInflater.from(this.getContext()).inflate(getLayoutRes(), this);
    onBindViews();
    findViews();
    onInitData();
    registerBus();
  }

  protected abstract int getLayoutRes();

  protected void registerBus() {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  protected void unregisterBus() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  protected abstract void onBindViews();

  /**
   * speakOverview and quickMoreButton are used without null checks, so every subclass layout must
   * contain both ids; sayButton is optional.
   */
  protected void findViews() {
    speakOverview = (LinearLayout) this.findViewById(R.id.live_bottom_speak_overview);
    speakOverview.setVisibility(View.GONE);

    this.sayButton = (TextView) this.findViewById(R.id.live_bottom_say);
    this.quickMoreButton = (ImageView) this.findViewById(R.id.live_bottom_quick_more);
    this.speakLayout = (RelativeLayout) this.findViewById(R.id.live_bottom_speak_layout);

    if (sayButton != null) {
      this.sayButton.setOnClickListener(this);
    }
    quickMoreButton.setOnClickListener(this);
    if (this.sendButton != null) {
      this.sendButton.setOnClickListener(this);
    }

    loadQuickContents();
  }

  protected abstract void onInitData();

  /**
   * The saved value is a JSON list of QuickContent. If it is missing, empty or parses to null, no
   * chips are added.
   */
  protected void loadQuickContents() {
    List<QuickContent> tmpList = new ArrayList<>();
    String data = PreferenceUtil.getString(this.getContext(), "key_primary_content", "");
    if (!TextUtils.isEmpty(data)) {
      Gson gson = new Gson();
      Type dataType = new TypeToken<List<QuickContent>>() {
      }.getType();
      List<QuickContent> tmpList2 = gson.fromJson(data, dataType);
      if (tmpList2 != null) {
        tmpList = tmpList2;
      }
    }

    if (tmpList.size() == 0) {
      return;
    }

    // The loop walks the list from the end and inserts each chip at index 0, so the final order
    // matches the list. For [A, B, C]: C is added, then B before it, then A, giving A B C.
    for (int i = tmpList.size() - 1; i >= 0; i--) {
      final String content = tmpList.get(i).getContent();

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      params.rightMargin = AppUtils.dpToPx(getContext(), 8.0F);

      TextView textView = new TextView(getContext());
      textView.setPadding(AppUtils.dpToPx(getContext(), 10.0F), AppUtils.dpToPx(getContext(), 5.0F), AppUtils.dpToPx(getContext(), 10.0F), AppUtils.dpToPx(getContext(), 5.0F));
      textView.setGravity(Gravity.CENTER);
      textView.setText(content);
      // Colours alternate by list index: odd indices get one colour and even indices the other, so
      // in [A, B, C] only B differs.
      if (i % 2 != 0) {
        textView.setTextColor(0xFF5BC3FF);
      } else {
        textView.setTextColor(0xFFEC7413);
      }

      textView.setBackgroundResource(R.drawable.shape_bottom_bar_overview);

      // The click is tracked and logged only when a listener is set.
      textView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (actionListener != null) {
            actionListener.onQuickContentSelected(content);
            EventTracker.trackEvent("live_default_speak");
            LogUtils.logDebug("mobclickAgent", "live_default_speak:直播间-默认快捷发言");
          }
        }
      });

      speakOverview.addView(textView, 0, params);
    }
  }

  /**
   * Only events with index 42 count. Each one cancels the pending reset and schedules a new one,
   * so the counter resets to 0 only after 15000 ms pass without another such event.
   */
  @Subscribe
  public void onEventMainThread(IndexedValues.IndexedValue<String> e){
    if (42 == e.getIndex()){
      removeCallbacks(clickTimeResetTask);
      postDelayed(clickTimeResetTask, 15000L);
    }
  }

  Runnable clickTimeResetTask = new Runnable() {
    @Override
    public void run() {
      LogUtils.logDebug("devuser", "PreferenceKey.KEY_CLICK_TIME");
      PreferenceUtil.putInt(App.getContext(), "key_click_time", 0);
    }
  };

  /**
   * Returns {@code true} if this view is currently in speak mode.
   *
   * @return whether the view is in speak mode
   */
  public boolean isSpeakMode() {
    return this.speakMode;
  }

  /**
   * panel is never assigned here; a subclass must set it before this is called.
   */
  public boolean isPanelVisible() {
    return panel.getVisibility() == View.VISIBLE;
  }

  /**
   * The width is set to MATCH_PARENT only if layout params exist, but the speak layout is hidden
   * and speakMode set either way.
   */
  public void collapse() {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
    if (params != null) {
      params.width = LayoutParams.MATCH_PARENT;
      this.setLayoutParams(params);
    }

    speakLayout.setVisibility(View.GONE);
    this.speakMode = true;
  }

  /**
   * A value in dp; callers convert it with dpToPx, so the default gives a 64 dp bar.
   */
  protected int getBottomBarHeight(){
    return 64;
  }
  /**
   * The casts here and below need the parent to be a RelativeLayout. Width is the screen width in
   * portrait and the screen height in any other orientation.
   */
  public void expand() {
    if (this.getLayoutParams() != null) {
      LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
      layoutParams.height = AppUtils.dpToPx(this.getContext(), getBottomBarHeight());
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        // 竖屏时
        layoutParams.width = ScreenUtil.getScreenWidth(getContext());
      } else {
        layoutParams.width = ScreenUtil.getScreenHeight(getContext());
      }

      this.setLayoutParams(layoutParams);
    }

    this.speakMode = false;
    // Passing false sets the selected icon on quickMoreButton.
    setQuickMoreBack(false);
    speakLayout.setVisibility(View.VISIBLE);
  }

  public void setQuickMoreBack(boolean back) {
    if (back) {
      quickMoreButton.setImageResource(R.drawable.bottom_bar_overview_unselected);
    } else {
      quickMoreButton.setImageResource(R.drawable.bottom_bar_overview_selected);
    }
  }

  public void fitScreenWidth() {
    if (this.getLayoutParams() != null) {
      LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
      layoutParams.width = ScreenUtil.getScreenWidth(getContext());
      this.setLayoutParams(layoutParams);
    }
  }

  /**
   * The width is set to ScreenUtil's screen height, and the bar is pinned to the parent's right
   * edge.
   */
  public void alignEnd() {
    if (this.getLayoutParams() != null) {
      LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
      layoutParams.width = ScreenUtil.getScreenHeight(getContext());
      layoutParams.addRule(ALIGN_PARENT_RIGHT);
      this.setLayoutParams(layoutParams);
    }
  }

  @Override
  public void onClick(View v) {
    // Views other than the say and send buttons, quickMoreButton included, are passed on with type
    // -1 and action -1.
    int type = -1;
    int action = -1;

    if (v == this.sayButton || v == this.sendButton) {
      if (this.getLayoutParams() != null) {
        LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        // The bar grows 30 dp above the base height, for example 64 + 30 = 94 dp with the default,
        // before collapse sets its width to MATCH_PARENT.
        layoutParams.height = AppUtils.dpToPx(this.getContext(), getBottomBarHeight() + 30);
        this.setLayoutParams(layoutParams);
      }

      this.collapse();
      type = 1;
      action = 99;
    }

    dispatchAction(v, type, action);
  }

  /**
   * The view is passed in but not used here, so a subclass override can act on which view was
   * clicked.
   */
  protected void dispatchAction(View v, int type, int action) {
    if (this.actionListener != null) {
      this.actionListener.onActionChanged(type, action);
    }
  }

  public interface OnActionClickListener {
    void onActionChanged(int type, int action);
    void onQuickContentSelected(String content);
  }
}
