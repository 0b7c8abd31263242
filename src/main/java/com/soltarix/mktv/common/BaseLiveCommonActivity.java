/*
 * Base for live-room screens, typed by their bottom-bar class. It keeps the quick-talk list loaded
 * from preferences, restores the vote and lottery overlays and collapses speak mode on back, and
 * toggles between the quick-talk list and the keyboard. Subclasses must assign recyclerView,
 * bottomBar, votePlayView, lotteryPlayView, slideView and anchorView before calling the methods
 * that use them, and override sendQuickContent to send the picked phrase.
 */
package com.soltarix.mktv.common;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.QuickContent;
import com.soltarix.mktv.common.util.CountDownHelper;
import com.soltarix.mktv.game.lottery.control.LotteryManager;
import com.soltarix.mktv.game.lottery.view.LotteryPlayView;
import com.soltarix.mktv.game.vote.manager.VoteManager;
import com.soltarix.mktv.game.vote.view.VotePlayMainView;
import com.soltarix.mktv.play.adapter.QuickContentAdapter;
import com.soltarix.mktv.usercentre.profile.TaskPresenter;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.view.BaseLivePlayerBottomBar;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.recyclerview.RecyclerViewKit;
import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BaseLiveCommonActivity<T extends BaseLivePlayerBottomBar> extends BaseCompatActivity {

    protected ImageView coverImage = null;

    protected T bottomBar;

    protected RecyclerView recyclerView;
    protected VotePlayMainView votePlayView;

    protected LotteryPlayView lotteryPlayView;

    protected View slideView;
    protected View anchorView;
    protected WebpAnimView webpAnimView;
    private TaskPresenter userCentreHelper;
    /**
     * 当前是否是全屏状态
     */
    protected boolean fullscreen = false;
    /**
     * Never null after initQuickTalk, so the click listener can index it directly.
     */
    private List<QuickContent> quickContents;
    private CountDownHelper taskWatcher;
    private boolean quickMoreShown;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }


    /**
     * 初始化快捷发言列表
     */
    protected void initQuickTalk() {
        // The list starts empty and is replaced only when the saved JSON parses to a non-null
        // list, so a missing key or the JSON "null" leaves an empty list.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        quickContents = new ArrayList<>();
        String json = PreferenceUtil.getString(this,
                "key_quick_content", "");
        if (!TextUtils.isEmpty(json)) {
            List<QuickContent> temp = new Gson().fromJson(json,
                    new TypeToken<List<QuickContent>>() {
                    }.getType());
            if (temp != null) {
                quickContents = temp;
            }
        }

        QuickContentAdapter adapter = new QuickContentAdapter(quickContents,
                R.layout.adapter_quick_talk);
        new RecyclerViewKit.Builder().create()
                .setRecyclerView(recyclerView).setLayoutManager(flowLayoutManager).setAdapter(adapter)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClick(View view, int pos) {
                        // pos indexes quickContents, the same list the adapter shows, so a click
                        // on row 2 sends the third saved phrase.
                        sendQuickContent(quickContents.get(pos).getContent());
                        EventTracker.trackEvent("live_more_speak");
                        LogUtils.logDebug("mobclickAgent", "live_more_speak:直播间-更多快捷发言");
                    }
                });
    }

    /**
     * 移除全局布局监听
     */
    protected void removeLayoutListener() {
        // Removed from anchorView's observer, so anchorView must be set whenever layoutListener is
        // non-null.
        if (layoutListener != null) {
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(
                    layoutListener);
        }
    }

    /**
     * 重置投票、抽奖状态，发言状态时收起底栏
     *
     * @return 是否收起了发言状态
     */
    protected boolean handleBack() {
        // Clears the vote and lottery active/visible flags, then re-shows each play view only when
        // its manager reports ready or joined.
        VoteManager.getInstance().setActive(false);
        if (VoteManager.getInstance().isReady()) {
            votePlayView.show();
        }
        LotteryManager.getInstance().setVisible(false);
        if (LotteryManager.getInstance().isJoined()) {
            lotteryPlayView.showIfAllowed();
        }
        // In speak mode the bar expands, the keyboard hides and slideView returns to its resting
        // offset; true tells the caller the back press was used up.
        if (bottomBar.isSpeakMode()) {
            bottomBar.expand();
            hideKeyboard();
            slideView.setTranslationY(0);
            return true;
        }
        return false;
    }

    // 发送快捷发言
    protected void sendQuickContent(String content) {
        // 子类实现
    }

    /**
     * 显示/隐藏quick layout
     */
    protected void toggleQuickMore() {
        quickMoreShown = true;
        // Opening the list hides the keyboard after it appears; closing shows the keyboard before
        // the list goes away, so the two swap places.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            hideKeyboard();
            bottomBar.setQuickMoreBack(true);
        } else {
            showKeyboard();
            recyclerView.setVisibility(View.GONE);
            bottomBar.setQuickMoreBack(false);
        }
    }
    /**
     * Cancels the watcher by its "taskwatch" tag and nulls it, so a later onDestroy finds null and
     * does not cancel twice.
     */
    public void releaseTaskWatch() {
        userCentreHelper = null;
        if (taskWatcher != null) {
            taskWatcher.cancel("taskwatch");
            taskWatcher = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        userCentreHelper = null;
        if (taskWatcher != null) {
            taskWatcher.cancel("taskwatch");
            taskWatcher = null;
        }
    }
}
