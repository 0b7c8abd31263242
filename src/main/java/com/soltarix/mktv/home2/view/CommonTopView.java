/*
 * Top bar showing the user's avatar or a back button, plus level, coin and diamond counts, with
 * clicks passed to a Listener. Construction inflates the layout, sets up the icons and animations,
 * fills the level and coins from AccountHelper's current values and registers the view on the
 * default EventBus. Certain bus events then refetch the account or toggle the bar content, so
 * owners must call release to unregister. setInitType chooses which leading controls are visible.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonTopView extends LinearLayout implements View.OnClickListener {

    public interface Listener {
        void onHeadClick();

        void onBackClick();

        void onCoinClick(View coinLayout);

        void onDiamondClick(View diamondLayout);
    }

    private View rootLayout;
    private FrameLayout headLayout;
    private ImageView headImage;
    private ImageButton backButton;
    private TextView levelText;
    private TextView coinText;
    private TextView diamondText;
    private WebpAnimView coinWebpView;

    private ViewGroup coinLayout;
    private ViewGroup diamondLayout;
    private ViewGroup barContentLayout;
    private Listener listener;

    /**
     * When false, account events on the bus no longer trigger a refetch; direct refreshData calls
     * are unaffected.
     */
    private boolean autoRefresh = true;

    public CommonTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommonTopView(Context context) {
        this(context, null);
    }

    public CommonTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_top_view, this);

        rootLayout = findViewById(R.id.home_top_root_ly);
        barContentLayout = (ViewGroup) findViewById(R.id.view_bar_content);
        headLayout = (FrameLayout) findViewById(R.id.home_top_head_ly);
        headImage = (ImageView) findViewById(R.id.home_top_head_iv);
        backButton = (ImageButton) findViewById(R.id.home_top_back_ib);
        levelText = (TextView) findViewById(R.id.home_top_level_tv);
        coinText = (TextView) findViewById(R.id.home_top_coin_tv);
        diamondText = (TextView) findViewById(R.id.home_top_diamond_tv);
        ImageView coinPlusImageView = (ImageView) findViewById(R.id.home_top_coin_plus_iv);
        ImageView diamondPlusImageView = (ImageView) findViewById(R.id.home_top_diamond_plus_iv);
        coinWebpView = (WebpAnimView) findViewById(R.id.home_top_coin_webp);
        WebpAnimView diamondWebp = (WebpAnimView) findViewById(R.id.home_top_diamond_webp);
        coinLayout = (ViewGroup) findViewById(R.id.home_top_coin_ly);
        diamondLayout = (ViewGroup) findViewById(R.id.home_top_diamond_ly);

        // One decoded bitmap backs both plus icons, each wrapped in its own pressable drawable.
        Bitmap bitmap = DrawableUtils.decodeBitmap(getContext(), R.drawable.home_top_plus);
        coinPlusImageView.setImageDrawable(DrawableUtils.createPressableBitmapDrawable(getContext(), bitmap));
        diamondPlusImageView.setImageDrawable(DrawableUtils.createPressableBitmapDrawable(getContext(), bitmap));

        coinWebpView.setWebpAnimUri(ResourceUris.getResourceUri(R.drawable.home_top_coin));
        diamondWebp.setWebpAnimUri(ResourceUris.getResourceUri(R.drawable.home_top_diamond));

        headImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        diamondLayout.setOnClickListener(this);

        // Uses the values AccountHelper already holds, without calling refreshAccount, so the bar
        // has text as soon as it is built.
        refreshData(false);

        // Registration happens during construction, so every instance stays subscribed until
        // release is called.
        registerBus();
    }

    /**
     * 按类型设置顶部栏的显示样式
     *
     * @param type 1. 显示头像
     *             2. 显示返回按钮
     *             3. 显示返回按钮并更换背景
     */
    public void setInitType(int type) {
        // This only makes views visible and never hides them, so calls with different types add
        // controls rather than switching between them. Any other type value changes nothing.
        switch (type) {
            case 1:
                headLayout.setVisibility(VISIBLE);
                break;
            case 2:
                backButton.setVisibility(VISIBLE);
                break;
            case 3:
                // Type 3 also swaps the root background and the back icon image.
                rootLayout.setBackground(getResources().getDrawable(R.drawable.game_melee_room_top_bar_bg));
                backButton.setImageResource(R.drawable.common_btn_back);
                backButton.setVisibility(VISIBLE);
                break;
        }
    }

    public void loadHeadImage(String avatarUri) {
        ImageUtils.loadWithPlaceholder(getContext(), avatarUri, R.drawable.circle_main_default_header,
                R.drawable.circle_main_default_header, headImage, new RequestListener<Drawable>() {
                    // Returning false lets Glide handle the failure itself, which shows the error
                    // placeholder.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // Returning true tells Glide the result is handled, so the view shows the
                    // drawable returned by tintPressedState instead of the raw one.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        headImage.setImageDrawable(DrawableUtils.tintPressedState(getContext(), resource));
                        return true;
                    }
                });
    }

    public void setLevel(String level) {
        // An empty or null level leaves the previous text; a level of "12" displays as "Lv.12".
        if (!TextUtils.isEmpty(level)) {
            levelText.setText(MessageFormat.format("Lv.{0}", level));
        }
    }

    public void setCoinCount(double count) {
        // The display text comes from NumberFormatUtil.formatWanCount rather than from the raw
        // double.
        coinText.setText(NumberFormatUtil.formatWanCount(count));
    }

    public void setDiamondCount(double count) {
        diamondText.setText(NumberFormatUtil.formatWanCount(count));
    }

    public void clickDiamondView() {
        // Goes through performClick, so the same listener call, rapid-click guard and tracking
        // apply as for a real tap.
        findViewById(R.id.home_top_diamond_ly).performClick();
    }

    public View getHeadTransition() {
        return headImage;
    }

    public void release() {
        unregisterBus();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap on the bar is ignored.
        if (this.listener != null) {
            switch (v.getId()) {
                case R.id.home_top_head_iv:
                    this.listener.onHeadClick();
                    EventTracker.trackEvent("home_click_photo");
                    break;
                case R.id.home_top_back_ib:
                    this.listener.onBackClick();
                    break;
                case R.id.home_top_coin_ly:
                    // Coin and diamond taps are dropped when ZodiacUtils reports a rapid click;
                    // head and back taps have no such guard.
                    if (!ZodiacUtils.isRapidClick()) {
                        this.listener.onCoinClick(coinLayout);
                        EventTracker.trackEvent("home_click_coin");
                    }
                    break;
                case R.id.home_top_diamond_ly:
                    if (!ZodiacUtils.isRapidClick()) {
                        this.listener.onDiamondClick(diamondLayout);
                        EventTracker.trackEvent("home_click_diamond");
                    }
                    break;
            }
        }
    }

    /**
     * Overloads View.setOnClickListener with this bar's own Listener type; it does not replace the
     * View click listeners set on the children.
     */
    public void setOnClickListener(Listener listener) {
        this.listener = listener;
    }

    public WebpAnimView getCoinWebpView() {
        return coinWebpView;
    }

    public void refreshData(boolean needRefresh) {
        if (needRefresh) {
            // The fields are updated in the callback whatever the success flag, using whatever
            // values AccountHelper then holds.
            AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
                @Override
                public void onResult(boolean success) {
                    setLevel(AccountHelper.getLevel());
                    setCoinCount(AccountHelper.getCoinCount());
                }
            });
        } else {
            setLevel(AccountHelper.getLevel());
            setCoinCount(AccountHelper.getCoinCount());
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so the views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<Object> event) {
        try {
            // Indices 12, 22 and 27 trigger a full account refetch, but only while autoRefresh is
            // true.
            if (12 == event.getIndex() || 22 == event.getIndex()
                    || 27 == event.getIndex()) {
                if (autoRefresh) {
                    refreshData(true);
                }
            }

            if (180 == event.getIndex()) {
                if (barContentLayout == null) {
                    return;
                }

                // The value is cast to Integer: 1 hides the bar content and any other integer
                // shows it. A null or non-Integer value throws, and the catch below prints the
                // exception.
                if (((Integer) event.getValue()).intValue() == 1) {
                    barContentLayout.setVisibility(GONE);
                } else {
                    barContentLayout.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerBus() {
        // EventBus throws if the same subscriber registers twice, hence the check. unregisterBus
        // mirrors it, so release can be called more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
