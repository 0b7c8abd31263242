/*
 * Shows up to five PK rooms from MeleePresenter and keeps them fresh by polling every 3 seconds
 * while the page is visible. The visibility callbacks start polling through scheduleRefresh and
 * stop it through cancelRefresh. The shared isPolling flag then decides how the next result is
 * shown: an in-place update while polling, or an exit-and-enter animation after a manual reload.
 * Empty results, errors and the offline state switch to the EmptyView instead. Stay time is
 * measured from becoming visible to becoming hidden, and an EventBus event can force an immediate
 * reload.
 */
package com.soltarix.mktv.home2.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.BonusConfig;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DialogHelper;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.EmptyView;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.game.CreateMeleeActivity;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.contract.MeleeContract;
import com.soltarix.mktv.home2.model.MeleeRoomBean;
import com.soltarix.mktv.home2.presenter.MeleePresenter;
import com.soltarix.mktv.home2.view.MeleeItemLayout;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏PK页
 */
public class MeleeFragment extends BaseFragment implements View.OnClickListener, EmptyView.OnEmptyViewClickListener,
        MeleeContract.MeleeView {

    private View rootView;
    private ProgressBar progressBar;
    private EmptyView emptyView;
    private MeleeItemLayout meleeLayout;
    private TextView createButton;//创建PK
    private TextView refreshButton;//换一批
    private MeleePresenter roomLoader;

    /**
     * Holds the rooms on screen, either the presenter's list itself or a new list holding its
     * first five entries.
     */
    private List<MeleeRoomBean> rooms;  //当前直播间的五个房间

    /**
     * True while refreshRunnable is scheduled through scheduleRefresh and cleared by
     * cancelRefresh, so a result that arrives with it false came from a manual reload and gets
     * animated.
     */
    private boolean isPolling;
    /**
     * Time in milliseconds when the page became visible; 0 means there is no stay to report.
     */
    private long startTime;

    /**
     * Stops polling first so the list does not change during the join flow. Joining needs coins at
     * least equal to the room fee; for example, 100 coins against a fee of 200 shows a toast
     * instead. The host activity must be a HomeActivity for the cast, and the click is tracked
     * either way.
     */
    private MeleeItemLayout.OnItemClickListener itemClickListener = new MeleeItemLayout.OnItemClickListener() {
        @Override
        public void onItemClick(MeleeRoomBean room, View v) {
            cancelRefresh();
            if (AccountHelper.getCoins() >= room.getFee()) {
                ((HomeActivity) getActivity()).joinMeleeRoom(room, v);
            } else {
                ToastUtils.showMessage("\u91d1\u5e01\u4e0d\u6ee1\u8db3\u573a\u6b21\u9700\u6c42");
            }
            EventTracker.trackEvent("fight_click_join");
        }
    };

    /**
     * Loads once and then re-posts itself 3000 ms later, so it repeats until cancelRefresh removes
     * it from the App handler.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadRooms();
            App.postDelay(this, 3000L);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once and returns the same view on later calls, so the views found in
        // initViews stay valid when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_melee, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Registration is guarded, so creating the view again does not register twice;
        // unregistering waits until onDestroy.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    private void initViews() {
        initProgressBar();
        initEmptyView();
        meleeLayout = (MeleeItemLayout) ViewUtils.findView(rootView, R.id.melee_layout);
        createButton = (TextView) ViewUtils.findView(rootView, R.id.melee_create_tv);
        refreshButton = (TextView) ViewUtils.findView(rootView, R.id.melee_refresh_tv);
        setButtonIcon(createButton, R.drawable.melee_icon);
        setButtonIcon(refreshButton, R.drawable.melee_refresh);

        meleeLayout.setOnItemClickListener(itemClickListener);
        createButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    /**
     * Decodes the resource to a bitmap, wraps it in a drawable with a pressed state and sets it as
     * the top compound drawable, since the arguments go left, top, right, bottom.
     */
    private void setButtonIcon(TextView button, int res) {
        Bitmap btnIcon = DrawableUtils.decodeBitmap(getContext(), res);
        button.setCompoundDrawablesWithIntrinsicBounds(null,
                DrawableUtils.createPressableBitmapDrawable(App.getContext(), btnIcon), null, null);
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) ViewUtils.findView(rootView, R.id.progress_bar);
        // Tints the spinner with colour C17; SRC_IN keeps the drawable's shape and replaces its
        // colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17),
                PorterDuff.Mode.SRC_IN);
    }

    private void initEmptyView() {
        emptyView = (EmptyView) ViewUtils.findView(rootView, R.id.empty_view);
        emptyView.setOnEmptyViewClickListener(this);
        emptyView.setButtonText("\u91cd\u65b0\u52a0\u8f7d");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.melee_create_tv:
                // isRapidClick filters out repeated taps, so one tap opens one creation flow.
                if (!ZodiacUtils.isRapidClick()) {
                    startCreateMelee();
                    EventTracker.trackEvent("fight_click_launch");
                }
                break;
            case R.id.melee_refresh_tv:
                if (!ZodiacUtils.isRapidClick()) {
                    // Cancelling first clears isPolling, so the result of this reload runs the
                    // exit animation and then restarts polling 3000 ms later.
                    cancelRefresh();
                    loadRooms();
                    EventTracker.trackEvent("fight_click_change");
                }
                break;
        }
    }

    /**
     * 跳转到创建pk页面
     */
    private void startCreateMelee() {
        // Fetches the bonus config asynchronously, and a null result does nothing. A positive
        // getMinFee opens the creation screen, while zero or less shows the lack-coin dialog with
        // the amount from getMinFeeConfig.
        AppDataManager.getInstance().loadBonusConfig(new AppDataManager.ResultCallback<BonusConfig>() {
            @Override
            public void onResult(BonusConfig result) {
                if (result != null) {
                    if (result.getMinFee() > 0) {
                        Intent intent = new Intent(getContext(), CreateMeleeActivity.class);
                        startActivity(intent);
                    } else {
                        showLackCoinDialog(result.getMinFeeConfig());
                    }
                }
            }
        }, true);
    }

    private void showLackCoinDialog(int minFee) {
        // MessageFormat puts minFee at {0} and formats it as a number, so large values get the
        // locale's grouping; for example, 1000 becomes "1,000" in many locales.
        String content = MessageFormat.format("\u91d1\u5e01\u4e0d\u8db3\u54e6\uff0c\u81f3\u5c11{0}\u91d1\u5e01\u624d\u80fd\u53d1\u8d77\u4e71\u6597~", minFee);
        DialogHelper.showDialog(getContext(), "\u63d0\u793a", content, "\u77e5\u9053\u4e86", false, new DialogHelper.DialogClickListener() {
            @Override
            public void onCancelClick(DialogInterface dialog) {}

            @Override
            public void onConfirmClick(DialogInterface dialog, Editable value) {
                dialog.dismiss();
            }
        });
        EventTracker.trackEvent("fight_lackcoin_fall");
    }

    /**
     * Left empty because loading is driven by the visibility callbacks below.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check means that resuming while the page is hidden starts neither polling nor
        // timing.
        if (visibleToUser) {
            //只有切换到以后再进行定时刷新
            scheduleRefresh(0);
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibleToUser) {
            // Pausing while visible ends polling and reports the stay, matching the start made in
            // onResume.
            cancelRefresh();
            reportStayDuration();
        }
    }

    @Override
    protected void dispatchFirstVisible() {
        super.dispatchFirstVisible();
        // The first time the page becomes visible, it polls at once and starts timing.
        scheduleRefresh(0);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Becoming hidden ends polling and reports the stay time.
        cancelRefresh();
        reportStayDuration();
    }

    private void reportStayDuration() {
        // Resetting startTime to 0 afterwards makes a second call, such as onPause after
        // onInvisible, report nothing. Example: visible at 10,000 ms and hidden at 25,000 ms
        // reports 15,000.
        if (startTime != 0) {
            long duration = System.currentTimeMillis() - startTime;
            EventTracker.trackEventWithDuration("fight_enter", duration);
            startTime = 0;
        }
    }

    /**
     * 在固定的延时后定时刷新
     */
    private void scheduleRefresh(int delay) {
        // This only posts the runnable and does not remove an earlier posting of refreshRunnable.
        isPolling = true;
        App.postDelay(refreshRunnable, delay);
    }

    /**
     * 停止定时刷新
     */
    private void cancelRefresh() {
        App.removiewHandler(refreshRunnable);
        isPolling = false;
    }

    private void loadRooms() {
        // Offline shows the network error without a request, and a running poll keeps retrying
        // because the runnable re-posts itself.
        if (AppUtils.isNetworkConnected()) {
            // The presenter is created on first use and reused for every later load.
            if (roomLoader == null) {
                roomLoader = new MeleePresenter(this);
            }
            roomLoader.loadMeleeRooms();
        } else {
            showNetworkError();
        }
    }

    @Override
    public void showMeleeRooms(List<MeleeRoomBean> rooms) {
        if (rooms != null && !rooms.isEmpty()) {
            showRoomList();
            // Lists longer than five are cut; for example, 8 rooms keep indices 0 to 4. Five or
            // fewer are used as given.
            if (rooms.size() > 5) {
                //只取其中的5条数据进行显示
                this.rooms = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    this.rooms.add(rooms.get(i));
                }
            } else {
                this.rooms = rooms;
            }
            // With no children yet this is the first fill, which always animates in.
            if (meleeLayout.getChildCount() > 0) {
                //更新房间时，如果处于轮询加载的状态则不需要产生动画
                if (isPolling) {
                    meleeLayout.updateRooms(this.rooms);
                } else {
                    meleeLayout.exitWithAnimation(new MeleeItemLayout.OnExitListener() {
                        @Override
                        public void onExit() {
                            meleeLayout.setDataAndRunAnimation(MeleeFragment.this.rooms);
                            scheduleRefresh(3000);//动画结束后再开始轮询加载
                        }
                    });
                }
            } else {
                meleeLayout.setDataAndRunAnimation(this.rooms);
            }
        } else {
            handleEmptyResult();
        }
    }

    @Override
    public void showError(int code, String errMsg) {
        // An error is handled like an empty result, so polling continues, and the message is
        // toasted only when it is non-empty.
        handleEmptyResult();
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.showMessage(errMsg);
        }
    }

    @Override
    public void onEmptyImageClick() {
    }

    @Override
    public void onEmptyButtonClick() {
        // Retry from the network-error view. Cancelling clears isPolling so a non-empty result
        // animates in. It also posts an IndexedValue with index 176 and an empty value.
        cancelRefresh();
        loadRooms();
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(176, ""));
    }

    private void handleEmptyResult() {
        if (meleeLayout != null && meleeLayout.getChildCount() > 0) {
            //只有在有数据的情况下才有动画，否则直接显示暂无PK
            meleeLayout.exitWithAnimation(new MeleeItemLayout.OnExitListener() {
                @Override
                public void onExit() {
                    showNoData();
                }
            });
        } else {
            showNoData();
        }
        // While polling, refreshRunnable already re-posts itself, so scheduling again is only
        // needed after a manual load.
        if (!isPolling) {
            //数据为空时也继续定时拉取数据
            scheduleRefresh(3000);
        }
    }

    /**
     * Shows the retry button, unlike showNoData, which sets the button INVISIBLE so it still takes
     * up space.
     */
    private void showNetworkError() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.getButton().setVisibility(View.VISIBLE);
        meleeLayout.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_network);
        emptyView.setContentText(R.string.empty_no_network);
        hideProgress();
    }

    private void showNoData() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.getButton().setVisibility(View.INVISIBLE);
        meleeLayout.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_melee);
        emptyView.setContentText(R.string.empty_no_data_melee);
        hideProgress();
    }

    private void showRoomList() {
        emptyView.setVisibility(View.GONE);
        emptyView.getButton().setVisibility(View.INVISIBLE);
        meleeLayout.setVisibility(View.VISIBLE);
        hideProgress();
    }

    /**
     * Every display state calls this, and this class never shows the spinner again, so it only
     * covers the first load.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        try {
            if (166 == event.getIndex()) {
                //收到该事件时立即更新数据
                scheduleRefresh(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册EventBus事件
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 解除注册EventBus事件
     */
    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
