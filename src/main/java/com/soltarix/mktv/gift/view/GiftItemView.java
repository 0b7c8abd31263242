/*
 * One cell of a gift grid that inflates its layout and, when built with a Gift, binds it in one of
 * three forms. uid -1 is an inert placeholder, uid 10000 is a free gift driven by a CountdownTimer
 * that reports a flower count and progress, and any other uid shows its price. The current
 * selection lives in static fields of GiftListPanelViewTest and GiftPageFragment. Clicks update
 * those fields and post GIFT_SELECTED on EventBus. For the free gift, the cell also subscribes to
 * a stop event and pauses the countdown and its EventBus registration on detach, resuming them on
 * reattach.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.gift.CountdownTimer;
import com.soltarix.mktv.gift.fragment.GiftPageFragment;
import com.soltarix.mktv.gift.model.Gift;
import com.github.sahasbhop.apngview.ApngImageLoader;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GiftItemView extends RelativeLayout implements OnClickListener, CountdownTimer.CountdownListener {
    private static final String tag = GiftItemView.class.getSimpleName();

    private ImageView giftApngView;
    private TextView nameView;
    private TextView diamondValueView;
    private ImageView diamondIconView;
    private ImageView statusView;
    private TextView flowerCountView;
    private WaveLoadingView flowerWaveView;
    private ImageView waveBackground;

    private RelativeLayout itemLayout;

    private CountdownTimer countdown;
    private Handler handler = new Handler();

    private Gift gift;
    private Context context;
    private boolean selected = false;
    /**
     * position is the cell's index within its page and group is the page index; both are compared
     * with the static selection fields.
     */
    private int position, group;
    /**
     * Last count passed to setFlowerCount; onFlowerCountChanged reads it but does not update it.
     */
    private int currentCount;
    /**
     * Set by the stop event so that reattaching does not restart the countdown.
     */
    private boolean countdownHalted;
    /**
     * True only when a countdown existed at detach, meaning this cell shows the free gift.
     */
    private boolean pausedOnDetach;

    public GiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GiftItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * The gift is stored before initView so bindGift runs; the layout-inflation constructors leave
     * gift null and bind nothing.
     */
    public GiftItemView(Context context, Gift gift, int group, int position) {
        super(context);
        this.context = context;
        this.gift = gift;
        this.position = position;
        this.group = group;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.gift_item_view_test, this);
        bindViews();
        if (gift != null) {
            bindGift();
        }
    }

    private void bindViews() {
        giftApngView = (ImageView) findViewById(R.id.iv_gift_apng);
        waveBackground = (ImageView) findViewById(R.id.wave_bg);
        nameView = (TextView) findViewById(R.id.tv_gift_name);
        diamondIconView = (ImageView) findViewById(R.id.iv_diamond_icon);
        diamondValueView = (TextView) findViewById(R.id.tv_diamond_value);
        statusView = (ImageView) findViewById(R.id.iv_gift_status);
        flowerCountView = (TextView) findViewById(R.id.tv_flower_count);
        flowerWaveView = (WaveLoadingView) findViewById(R.id.wlv_flower);
        itemLayout = (RelativeLayout) findViewById(R.id.rl_gift_item);

        itemLayout.setOnClickListener(this);
    }

    private void bindGift() {
        // Placeholder cell: extras are hidden, and a fixed label with price "0" is shown in color
        // G3.
        if (gift.getUid() == -1) {
            waveBackground.setVisibility(View.GONE);
            flowerWaveView.setVisibility(View.GONE);
            flowerCountView.setVisibility(View.GONE);
            diamondIconView.setVisibility(View.GONE);
            statusView.setVisibility(View.INVISIBLE);
            nameView.setText("敬请期待");
            nameView.setTextColor(getResources().getColor(R.color.G3));
            diamondValueView.setText("0");
            diamondValueView.setTextColor(getResources().getColor(R.color.G3));
        } else {
            // Free gift: the countdown runs on this view's handler and reports back to this view,
            // and the cell registers for the stop event.
            if (gift.getUid() == 10000) {
                countdown = new CountdownTimer(handler, 60, 10);
                countdown.setListener(this);
                countdown.start();
                registerEventBus();
                diamondIconView.setVisibility(View.GONE);
                diamondValueView.setText("免费");
                waveBackground.setVisibility(View.VISIBLE);
                flowerWaveView.setVisibility(View.VISIBLE);
            } else {
                diamondValueView.setText(String.valueOf(gift.getPrice()));
                waveBackground.setVisibility(View.GONE);
                flowerWaveView.setVisibility(View.GONE);
                flowerCountView.setVisibility(View.GONE);
            }
            // The second ApngConfig argument is false here and in the unselected branch of
            // refreshSelect, and true in the selected branch.
            ApngImageLoader.getInstance().displayApng(gift.getThumbnail(), giftApngView, new ApngImageLoader.ApngConfig(3, false, false));

            nameView.setText(gift.getName());
            if (gift.getType().equals("combo")) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.INVISIBLE);
            }
            // Selection is kept in static fields, so a newly built cell re-applies it when its
            // group and position match.
            if (group == GiftListPanelViewTest.currentPage && position == GiftListPanelViewTest.currentPosition) {
                setSelect(true);
            }
        }
    }

    /**
     * 设置选中状态
     *
     * @param isSelect
     */
    public void setSelect(boolean isSelect) {
        itemLayout.setSelected(isSelect);
        selected = isSelect;
        refreshSelect();
    }

    private void refreshSelect() {
        if (selected) {
            ApngImageLoader.getInstance().displayApng(gift.getThumbnail(), giftApngView, new ApngImageLoader.ApngConfig(3, true, false));
            itemLayout.setBackgroundResource(R.drawable.gift_item_selecter);
            statusView.setImageResource(R.drawable.live_gift_ic_selected);
            statusView.setVisibility(View.VISIBLE);
        } else {
            // For a placeholder, deselection changes nothing, since it was never styled as
            // selected.
            if (gift.getUid() != -1) {
                ApngImageLoader.getInstance().displayApng(gift.getThumbnail(), giftApngView, new ApngImageLoader.ApngConfig(3, false, false));
                itemLayout.setBackgroundResource(R.drawable.gift_item_noselecter);
                statusView.setImageResource(R.drawable.gift_ic_lian);
                if (gift.getType().equals("combo")) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_gift_item:
                // Placeholder cells ignore clicks. selected toggles, but the static fields record
                // this cell on every click, including one that deselects it. Other components
                // learn of the change only through GIFT_SELECTED, which carries an empty payload.
                if (gift.getUid() != -1) {
                    selected = !selected;
                    refreshSelect();
                    GiftPageFragment.selectedPosition = position;
                    GiftPageFragment.selectedPage = group;
                    GiftListPanelViewTest.currentPage = group;
                    GiftListPanelViewTest.currentPosition = position;
                    EventBus.getDefault().post(new EventCodes.Event<>(EventCodes.GIFT_SELECTED, ""));
                }
                break;
        }
    }

    @Override
    public void setFlowerCount(int count) {
        // Mirrors the count into the shared static freeGiftCount; a count of 0 hides the number.
        GiftListPanelViewTest.freeGiftCount = count;
        currentCount = count;
        if (count == 0) {
            flowerCountView.setVisibility(View.GONE);
        } else {
            flowerCountView.setVisibility(View.VISIBLE);
            flowerCountView.setText(String.valueOf(count));
        }
    }

    @Override
    public void setFlowerProgress(int progress) {
        // The wave shows the remainder: progress 30 sets the wave to 70.
        flowerWaveView.setProgressValue(100 - progress);
    }

    @Override
    public void onFlowerCountChanged(int value) {
        // The countdown restarts only when the last count from setFlowerCount was 10.
        if (currentCount == 10) {
            countdown.start();
        }
        GiftListPanelViewTest.freeGiftCount = value;
        if (value == 0) {
            flowerCountView.setVisibility(View.GONE);
        } else {
            flowerCountView.setVisibility(View.VISIBLE);
            flowerCountView.setText(String.valueOf(value));
        }
    }

    @Subscribe
    public void onEventMainThread(EventCodes.Event<String> event) {
        int code = event.getCode();
        // Only STOP_FREE_GIFT_COUNTDOWN is handled; marking the countdown halted keeps
        // onAttachedToWindow from resuming it.
        if (EventCodes.STOP_FREE_GIFT_COUNTDOWN == code) {
            if (countdown != null) {
                countdown.stop();
                countdownHalted = true;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only what onDetachedFromWindow paused: it re-registers on the bus and restarts
        // the countdown unless a stop event halted it.
        if (pausedOnDetach) {
            pausedOnDetach = false;
            registerEventBus();
            if (!countdownHalted) {
                countdown.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // countdown is non-null only for the free gift, so other cells, which never registered,
        // skip the unregister.
        if (countdown != null) {
            countdown.stop();
            EventBus.getDefault().unregister(this);
            pausedOnDetach = true;
        }
        super.onDetachedFromWindow();
    }

    private void registerEventBus() {
        // The check avoids registering twice, which greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
